/*
 * Reports the device's active SIM subscriptions and sends a text message through a chosen one.
 * getSimList reads the active subscriptions into SimInfo objects. getReactSimList converts them
 * into an array of maps for the React Native bridge. sendToSim uses a subscription id from that
 * list. The singleton keeps the first Context passed to getInstance.
 */
package id.calsatia.rn.identity.utils;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.List;

public class SMSSender {
    private static SMSSender instance = null;


    private Context context = null;

    public static synchronized SMSSender getInstance(Context context) {
        if (instance == null) {
            instance = new SMSSender(context);
        }
        return instance;
    }

    private SMSSender(Context context){
        this.context = context;

    }

    public List<SimInfo> getSimList() {
        List<SimInfo> simListInfo = new ArrayList<>();

        SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
        List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

        // The platform returns null rather than an empty list when there are no active
        // subscriptions, so that case yields an empty result.
        if (activeSubscriptionInfoList != null) {
            for (SubscriptionInfo subscriptionInfo : activeSubscriptionInfoList) {
                int subscriptionId = subscriptionInfo.getSubscriptionId();
                String carrierName = subscriptionInfo.getCarrierName().toString();
                String countryIso = subscriptionInfo.getCountryIso();

                simListInfo.add(new SimInfo(subscriptionId, carrierName, countryIso));
            }
        }

        return simListInfo;
    }

    /**
     * Each map holds the keys "id", "carrier" and "country". The id is what sendToSim later needs
     * via SimInfo.
     */
    public WritableNativeArray getReactSimList() {
        WritableNativeArray result = new WritableNativeArray();
        List<SimInfo> list = getSimList();
        for (SimInfo simInfo:list) {
            WritableNativeMap sim = new WritableNativeMap();
            sim.putInt("id",simInfo.getId());
            sim.putString("carrier",simInfo.getCarrierName());
            sim.putString("country",simInfo.getCountry());
            result.pushMap(sim);
        }
        return result;
    }

    /**
     * Passing null for the service centre uses the default centre. Passing null for both intents
     * means the caller receives no sent or delivered notification.
     */
    public void sendToSim(SimInfo simInfo,String message,String mobile) {
        SmsManager sms = SmsManager.getSmsManagerForSubscriptionId(simInfo.getId());

        sms.sendTextMessage(mobile,null,message,null,null);
    }
}
