package words.gui.android.util.billing;

/**
 * The stored monthly subscription. It is named by its order id and counts as confirmed until 24 h
 * after the store's last response (see Properties.isSubscriptionExpired).
 */
public class Subscription {
    private static final long CONFIRMATION_AGE = 24 * 60 * 60 * 1000;

    public final String name;
    public final long expiryTime;

    public Subscription(String orderId, long purchaseTime, long responseTime) {
        this.name = orderId;
        this.expiryTime = responseTime + CONFIRMATION_AGE;
    }
}
