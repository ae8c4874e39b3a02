/*
 * Holds one purchasable game item read from a server JSON record: its ids, title, point amounts,
 * type, category and flag codes, credit rate, purchase data and pricing. createFromJSON fills the
 * scalar fields from keys prefixed "pc_", then passes the same JSON object to IGGGameItemPurchase
 * and IGGGameItemPricing, which read their own keys from it. The pricing is always built with the
 * real-time price source and has no setter, so createFromJSON is the only place it gets a value.
 * The nested Type, Flag and Category classes list the int codes those fields take.
 */
package com.syvitia.support.sdk.payment.bean;

import com.syvitia.support.sdk.payment.IGGGameItemPriceSource;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGGameItem implements Serializable {
    private Integer id;
    /**
     * Stays null unless the JSON record has a non-null "sc_id", so callers must allow for null.
     */
    private Integer associatedSubscriptionItemId;
    private String title;
    private Integer point;
    private Integer freePoints;
    private int type;
    private int category;
    private int flag;
    private double creditRate;
    private IGGGameItemPurchase purchase;

    private IGGGameItemPricing price;

    public synchronized Integer getId() {
        return this.id;
    }

    public synchronized Integer getAssociatedSubscriptionItemId() {
        return this.associatedSubscriptionItemId;
    }


    public synchronized String getTitle() {
        return this.title;
    }

    public synchronized Integer getPoint() {
        return this.point;
    }

    public synchronized Integer getFreePoints() {
        return this.freePoints;
    }

    public synchronized int getType() {
        return this.type;
    }

    public synchronized int getCategory() {
        return this.category;
    }

    public synchronized int getFlag() {
        return this.flag;
    }

    public synchronized double getCreditRate(){return this.creditRate;}

    public synchronized IGGGameItemPurchase getPurchase() {
        return this.purchase;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setPoint(final Integer point) {
        this.point = point;
    }

    public void setPurchase(final IGGGameItemPurchase purchase) {
        this.purchase = purchase;
    }

    public void setId(final Integer id) { this.id = id; }

    public void setFreePoints(final Integer freePoints) { this.freePoints = freePoints; }

    public void setType(final int type) { this.type = type; }

    public void setCategory(final int category) { this.category = category; }

    public void setFlag(final int flag) { this.flag = flag; }

    public void setAssociatedSubscriptionItemId(final Integer associatedSubscriptionItemId) { this.associatedSubscriptionItemId = associatedSubscriptionItemId; }

    public void setCreditRate(final double creditRate) { this.creditRate = creditRate; }

    public IGGGameItemPricing getPricing(){
        return this.price;
    }

    /**
     * Every key except "sc_id" is required: org.json's getInt, getString and getDouble throw
     * JSONException when a key is missing or its value cannot be converted, so one bad field
     * aborts the whole item.
     */
    @Deprecated
    public static IGGGameItem createFromJSON(final JSONObject jsonObject) throws JSONException {
        final IGGGameItem item = new IGGGameItem();
        item.id = jsonObject.getInt("pc_id");
        item.title = jsonObject.getString("pc_name");
        item.point = jsonObject.getInt("pc_point");
        item.freePoints = jsonObject.getInt("pc_free_point");
        item.type = jsonObject.getInt("pc_type");
        item.category = jsonObject.getInt("pc_category");
        item.flag = jsonObject.getInt("pc_flag");
        // isNull is true both for an absent key and for an explicit JSON null, and either case
        // leaves the id null.
        if (!jsonObject.isNull("sc_id")) {
            item.associatedSubscriptionItemId = jsonObject.getInt("sc_id");
        }
        item.creditRate = jsonObject.getDouble("pc_credit_rate");
        // The purchase data is read from the same flat object as the item fields, not from a
        // nested object.
        item.purchase = IGGGameItemPurchase.createFromJSON(jsonObject);
        // item.id is unboxed here; it was set from "pc_id" above, so it is never null at this
        // point.
        item.price = IGGGameItemPricing.create(item.id,jsonObject, IGGGameItemPriceSource.GPCGameItemPriceSourceRealTime);
        return item;
    }

    /**
     * Codes stored in the type field, compared with getType().
     */
    public static class Type {
        public static final int CONSUMABLE = 1;
        public static final int AUTO_RENEWABLE_SUBSCRIPTION = 2;
    }

    /**
     * Codes stored in the flag field, compared with getFlag().
     */
    public static class Flag {
        public static final int NORMAL = 1;
        public static final int DISCOUNTED = 2;
        public static final int HOT = 3;
        public static final int NEW = 4;
    }

    /**
     * The category of item. 1: Cash; 2: Coin; 3: Gold; 4: Silver; 99: Service; 6: Activity; 15: RedeemedInStore; 16: StorePoint; 11: Fraud
     **/
    public static class Category {
        public static final int CASH = 1;
        public static final int COIN = 2;
        public static final int GOLD = 3;
        public static final int SILVER = 4;
        public static final int SERVICE = 99;
        public static final int ACTIVITY = 6;
        public static final int REDEEMED_IN_STORE=15;
        public static final int STORE_POINT=16;
        public static final int FRAUD=11;
    }
}
