package me.garrevo.cheshmakplussdk.advertise;

/**
 * The methods a web ad page calls on the "Garrevo" JavaScript object.
 */
public interface AdInterface {
    boolean isPackageInstalled(String packageName);

    String getCarrierName();

    int getGarrevoVersion();

    boolean isLandscape();

    int getGarrevoPlusVersion();

    void loadInParallel(String adNetworks);

    void alert(String msg);

    void close();

    void sendEvent(String eventName, String jsonData);

    void onAdLoaded(String jsonData);

    void onAdFailedToLoad();

    void clicked(String jsonData);

    void action(String cmd);
}
