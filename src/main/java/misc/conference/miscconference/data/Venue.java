/*
 * ORMLite entity stored in the table named "Venu", with eight text columns and one int column, and
 * a getter and setter for each that reads or writes the field directly. ORMLite reads and writes
 * rows through the annotated fields themselves by reflection, so the accessors play no part in
 * saving or loading. None of the fields is marked as an id, and no values are checked.
 */
package misc.conference.miscconference.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity Venue try ormlite android
 */
@DatabaseTable(tableName = "Venu")
public class Venue {

    @DatabaseField
    String introduction;

    @DatabaseField
    String opening;

    @DatabaseField
    String banks;

    @DatabaseField
    String internet;

    @DatabaseField
    String useful;

    @DatabaseField
    String cityTransport;

    @DatabaseField
    String climat;

    @DatabaseField
    String mustSee;

    /**
     * Stored as a plain int; Java starts it at 0 until setImages or a loaded row gives it a value.
     */
    @DatabaseField
    int images;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOpening() {
        return opening;
    }

    public void setOpening(String opening) {
        this.opening = opening;
    }

    public String getBanks() {
        return banks;
    }

    public void setBanks(String banks) {
        this.banks = banks;
    }

    public String getInternet() {
        return internet;
    }

    public void setInternet(String internet) {
        this.internet = internet;
    }

    public String getUseful() {
        return useful;
    }

    public void setUseful(String useful) {
        this.useful = useful;
    }

    public String getCityTransport() {
        return cityTransport;
    }

    public void setCityTransport(String cityTransport) {
        this.cityTransport = cityTransport;
    }

    public String getClimat() {
        return climat;
    }

    public void setClimat(String climat) {
        this.climat = climat;
    }

    public String getMustSee() {
        return mustSee;
    }

    public void setMustSee(String mustSee) {
        this.mustSee = mustSee;
    }

    public int getImages() {
        return images;
    }

    public void setImages(int images) {
        this.images = images;
    }
}
