/*
 * Pairs a fixed integer id with a replaceable Bitmap, so the image can be swapped while its id
 * stays the same.
 */
package lt.ixsadex.orai.objects;

import android.graphics.Bitmap;

public class WeatherImageHolder {

    private final int id;
    private Bitmap weatherImage;

    public WeatherImageHolder(int id, Bitmap  weatherImage) {
        this.id = id;
        this.weatherImage = weatherImage;
    }

    public Bitmap  getWeatherImage() {
        return weatherImage;
    }

    public void setWeatherImage(Bitmap  weatherImage) {
        this.weatherImage = weatherImage;
    }

    public int getId() {
        return id;
    }
}
