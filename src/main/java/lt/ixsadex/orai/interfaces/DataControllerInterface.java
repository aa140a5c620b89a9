/*
 * Callback contract: a result list tagged with its request type, or failure.
 */
package lt.ixsadex.orai.interfaces;

import java.util.ArrayList;

public interface DataControllerInterface {

    public void onSuccess(ArrayList<Object> response, int requestType);

    public void onFailure();

}
