/*
 * A plain bean for one saved delivery address: the owning user's id, the address text, a contact
 * phone, and the latitude and longitude. Each field has a getter and setter, which the database
 * mapper uses to read and fill rows.
 */
package fk.waimai;

/** A delivery address stored for a user through FinalDb: id is the table's key. */
public class DbUserPosition {
    private int id;
    private int userid;
    private String address;
    private String phone;
    /**
     * Both coordinates are held as text, not numbers, so any parsing is left to the reader.
     */
    private String lat;
    private String lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
