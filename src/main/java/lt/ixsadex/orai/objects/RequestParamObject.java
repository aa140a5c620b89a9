/*
 * Mutable holder for a single city id request parameter.
 */
package lt.ixsadex.orai.objects;

public class RequestParamObject {

    public String cityId;

}
