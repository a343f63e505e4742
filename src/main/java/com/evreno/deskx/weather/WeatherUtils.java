/*
 * Fetches a weather summary in two chained HTTP requests. The first returns a raw text body
 * holding a city inside a JSON object, and the second queries the weather service for that city. A
 * single shared instance owns both Retrofit services and the current subscription: getWeather
 * replaces any running chain, and clear cancels it. The first forecast entry's type is reduced to
 * a localized label and an icon resource, and both go to the listener on the main thread.
 */
package com.evreno.deskx.weather;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.evreno.deskx.App;
import com.evreno.deskx.R;
import com.evreno.deskx.network.RetryWhen;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class WeatherUtils {

    /**
     * Host for the city lookup; Retrofit appends city_api to it through the CityService
     * annotation.
     */
    private static final String city_base_url = "http://ip.ws.126.net/";
    private static final String city_api = "/ipquery";

    /**
     * Host for the weather lookup; WeatherService appends weather_api to it.
     */
    private static final String weather_base_url = "http://wthrcdn.etouch.cn/";
    private static final String weather_api = "/weather_mini";

    private CityService mCityService;
    private WeatherService mWeatherService;
    /**
     * Subscription of the chain started by the latest getWeather call; getWeather and clear both
     * dispose it.
     */
    private Disposable disposable;

    /**
     * Builds one Retrofit per host. The city client uses the scalars converter so its body arrives
     * as a plain String for parseData, while the weather client uses Gson to map the body into
     * ResultFormat<WeatherMini>.
     */
    private WeatherUtils() {
        Retrofit cityRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(city_base_url)
                .build();

        Retrofit weatherRetrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(weather_base_url)
                .build();
        mCityService = cityRetrofit.create(CityService.class);
        mWeatherService = weatherRetrofit.create(WeatherService.class);
    }

    /**
     * Holder class: the JVM creates INSTANCE once, the first time getInstance reads it, so both
     * network clients are built lazily.
     */
    private static class Instance {
        private static final WeatherUtils INSTANCE = new WeatherUtils();
    }

    public static WeatherUtils getInstance() {

        return Instance.INSTANCE;
    }

    public void getWeather(WeatherListener weatherListener) {
        // Drops any earlier chain so only the latest call can reach a listener.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Fetches the city text on the io scheduler and logs it, then chains into the weather
        // request for the parsed city, switching to the main thread before subscribe.
        disposable = mCityService.getCityData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .onTerminateDetach()
                .doOnNext(data -> LogUtils.d(data))
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .flatMap(s -> mWeatherService.getWeatherMini(parseData(s)))
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhen(3, 3))
                .onTerminateDetach()
                .subscribe(data -> {
                    // Only status 1000 reaches the listener; any other status ends without a
                    // callback.
                    if (data.getStatus() == 1000) {
                        // Missing data, an empty forecast list or a null type throws in here and
                        // is only printed, so the listener is not called.
                        try {
                            // Only the first forecast entry, at index 0, decides the label.
                            String weatherText = getWeatherText(data.getData().getForecast().get(0).getType());

                            // The icon is chosen from the localized label, not from the raw
                            // forecast type.
                            int weatherIcon = getWeatherIcon(weatherText);

                            // Example: wendu "25" with label L gives "25℃", a newline, then L.
                            String s = data.getData().getWendu() + "℃" + "\n" + weatherText;

                            weatherListener.weather(s, weatherIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, throwable -> LogUtils.e(throwable));
    }

    // Extracts the JSON object from the script-style response; falls back to the default city.
    private static String parseData(String str) {
        // Fallback city, used when the body has no usable braces or the parsed object has no city.
        String city = "北京";
        // The first "{" must sit after index 0 and some "}" must exist; a body that starts with
        // "{" keeps the fallback.
        if (str.indexOf("{") > 0 && str.lastIndexOf("}") > 0) {
            // Keeps the text from the first "{" through the last "}" inclusive; for example,
            // prefix({...}); yields {...}.
            String address = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
            LocalAddress localAddress = new Gson().fromJson(address, LocalAddress.class);
            if (localAddress != null && localAddress.getCity() != null) {
                city = localAddress.getCity();
            }

        }
        return city;
    }

    /**
     * Collapses the forecast type into one of five localized strings: sunshine, overcast, rainy,
     * thundery or snow. Any type not listed keeps the sunshine default, and a null type throws
     * from the switch.
     */
    private static String getWeatherText(String weatherStr) {
        String weather = App.getInstance().getString(R.string.sunshine);
        switch (weatherStr) {
            case "晴":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "多云":
                weather = App.getInstance().getString(R.string.overcast);
                break;
            case "阴":
                weather = App.getInstance().getString(R.string.overcast);
                break;
            case "阵雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "雷阵雨":
                weather = App.getInstance().getString(R.string.thundery);
                break;
            case "雷阵雨伴有冰雹":
                weather = App.getInstance().getString(R.string.thundery);
                break;
            case "雨夹雪":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "小雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "中雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "大雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "大暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "特大暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "阵雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "小雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "中雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "大雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "暴雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "雾":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "冻雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "沙尘暴":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "小到中雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "中到大雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "大到暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "暴雨到大暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "大暴雨到特大暴雨":
                weather = App.getInstance().getString(R.string.rainy);
                break;
            case "小到中雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "中到大雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "大到暴雪":
                weather = App.getInstance().getString(R.string.snow);
                break;
            case "浮尘":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "扬沙":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "强沙尘暴":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
            case "霾":
                weather = App.getInstance().getString(R.string.sunshine);
                break;
        }
        return weather;
    }

    /**
     * Matches the label against both a Chinese and an English set of names, so it works with
     * whichever text the string resources hold. Any other label gets the sunshine icon.
     */
    private static int getWeatherIcon(String weatherStr) {
        int rid = R.drawable.ic_weather_sunshine;
        switch (weatherStr) {
            case "晴天":
                rid = R.drawable.ic_weather_sunshine;
                break;
            case "阴天":
                rid = R.drawable.ic_weather_overcast;
                break;
            case "雨天":
                rid = R.drawable.ic_weather_rainy;
                break;
            case "雷雨天":
                rid = R.drawable.ic_weather_thundery;
                break;
            case "雪天":
                rid = R.drawable.ic_weather_snow;
                break;
            case "sunshine":
                rid = R.drawable.ic_weather_sunshine;
                break;
            case "overcast":
                rid = R.drawable.ic_weather_overcast;
                break;
            case "rainy":
                rid = R.drawable.ic_weather_rainy;
                break;
            case "thundery":
                rid = R.drawable.ic_weather_thundery;
                break;
            case "snow":
                rid = R.drawable.ic_weather_snow;
                break;
        }
        return rid;
    }


    /**
     * Disposes the running chain but leaves the field set; the next getWeather sees it as disposed
     * and replaces it.
     */
    public void clear() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Returns the raw response body as text through the scalars converter.
     */
    public interface CityService {

        @GET(city_api)
        Observable<String> getCityData();
    }

    /**
     * Sends the city as the "city" query parameter; Gson parses the response body.
     */
    public interface WeatherService {

        @GET(weather_api)
        Observable<ResultFormat<WeatherMini>> getWeatherMini(@Query("city") String cityName);
    }

    /**
     * Receives the combined temperature and label text plus a drawable resource id, always on the
     * main thread.
     */
    public interface WeatherListener {

        void weather(String weather, int ic);
    }
}
