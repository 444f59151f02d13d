/*
 * Maps a received profile to the ReceivedProfiles table with ORMLite, keeping its display name,
 * description, payload id, install time and full JSON text. It also has a lazily loaded collection
 * of related WifiProfile rows. getJsonObject parses the stored JSON on demand, and getWifiProfiles
 * copies the collection into a plain list. equals and hashCode use the same four content fields,
 * so profiles with the same content match whatever their generated id or install time.
 */
package com.fennovo.android.agent.model;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "ReceivedProfiles")
public class Profile {

    /**
     * These match the columnName values below, so NAME and PAYLOAD_NAME name the same column, as
     * do DESCRIPTION and PAYLOAD_DESCRIPTION.
     */
    public static final String ID = "id";
    public static final String NAME = "PayloadDisplayName";
    public static final String DESCRIPTION = "PayloadDescription";
    public static final String PAYLOAD_CONTENT = "PayloadContent";
    public static final String PAYLOAD_NAME = "PayloadDisplayName";
    public static final String PAYLOAD_DESCRIPTION = "PayloadDescription";
    public static final String PROFILE_ID = "payload_id";
    public static final String PROFILE_JSON = "profile_json";
    public static final String WHEN_INSTALLED = "when_installed";


    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "PayloadDisplayName", index = true)
    private String name;

    @DatabaseField(columnName = "PayloadDescription")
    private String discription;

    @DatabaseField(columnName = "profile_json")
    private String profileDataJson;

    @DatabaseField(columnName = "payload_id")
    private String profileId;

    @DatabaseField(columnName = "when_installed")
    private Date whenInstalled;

    /**
     * ORMLite populates this collection for profiles it loads; getWifiProfiles needs it to be set
     * before it is called.
     */
    @ForeignCollectionField
    private ForeignCollection<WifiProfile> wifiProfiles;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getProfileDataJson() {
        return profileDataJson;
    }

    public void setProfileDataJson(String profileDataJson) {
        this.profileDataJson = profileDataJson;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public Date getWhenInstalled() {
        return whenInstalled;
    }

    public void setWhenInstalled(Date whenInstalled) {
        this.whenInstalled = whenInstalled;
    }

    /**
     * Walks the collection's closeable iterator once, which for a lazy ForeignCollection reads the
     * rows from the database, and returns a new list. Changing that list does not affect the
     * stored rows.
     */
    public List<WifiProfile> getWifiProfiles() {
        List<WifiProfile> wifiProfiles = new ArrayList<WifiProfile>();
        CloseableIterator<WifiProfile> itr = this.wifiProfiles.closeableIterator();
        while(itr.hasNext()) {
            WifiProfile wifi = itr.next();
            wifiProfiles.add(wifi);
        }
        return wifiProfiles;
    }

    public void setWifiProfiles(ForeignCollection<WifiProfile> wifiProfiles) {
        this.wifiProfiles = wifiProfiles;
    }

    /**
     * Parses profileDataJson afresh on every call. When the text is not valid JSON the error is
     * logged and null is returned, so callers must check for null.
     */
    public JSONObject getJsonObject() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(profileDataJson);
        } catch (JSONException e) {
            AppLogger.error("Profie", e.toString());
        }
        return jsonObj;
    }

    @Override
    public String toString() {
        return "Profile [ id=" + id + ", JSON String" + profileDataJson + " ]";
    }

    /**
     * id and whenInstalled are left out, so a re-inserted copy of the same profile with a new
     * generated id still equals the original.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;

        if(obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }

        Profile other = (Profile)obj;

        if(StringUtils.equals(name, other.getName()) && StringUtils.equals(discription, other.getDiscription())
                && StringUtils.equals(profileDataJson, other.getProfileDataJson())
                && StringUtils.equals(profileId, other.getProfileId())) {
            isEqual = true;
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal profiles always get the same
        // hash code.
        return Arrays.hashCode(new Object[] { name, discription, profileDataJson, profileId });
    }
}
