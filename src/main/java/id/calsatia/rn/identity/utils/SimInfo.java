package id.calsatia.rn.identity.utils;

/**
 * One active SIM: its subscription id, carrier name and country code.
 */
public class SimInfo {
    private int id;
    private String carrierName;
    private String country;

    public SimInfo(int id, String carrierName, String country) {
        this.id = id;
        this.carrierName = carrierName;
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getCountry() {
        return country;
    }
}
