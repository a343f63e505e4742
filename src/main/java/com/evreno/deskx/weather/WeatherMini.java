/*
 * Weather data for a city: wendu, the current temperature as text, and a forecast list whose
 * entries hold only a type string. HomeTest shows the first entry's type choosing the weather
 * label and icon on the home screen.
 */
package com.evreno.deskx.weather;

import java.util.List;

/**
 * 城市天气：当前温度和预报
 */
public class WeatherMini {
    private String wendu;
    private List<Forecast> forecast;

    public String getWendu() {
        return wendu;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }

    public List<Forecast> getForecast() {
        return forecast;
    }

    public void setForecast(List<Forecast> forecast) {
        this.forecast = forecast;
    }

    public static class Forecast {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
