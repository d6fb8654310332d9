/*
 * Renders the subscription row in a free, premium or error state, with a separate price label. The
 * price, the subscription and the bound price view are kept as fields. setPrice and
 * setSubscription can run before any view is bound, so both skip the label while priceView is
 * null. onBindView captures the label each time a view is bound. The price is shown only while
 * there is no active subscription and a price is known.
 */
package words.gui.android.activities.prefs;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import words.gui.android.R;
import words.gui.android.util.UiUtils;
import words.gui.android.util.billing.Subscription;

public class SubscriptionPreference extends Preference {

	protected TextView priceView;	
	private String price;
	private Subscription subscription;
	
	/**
	 * This format is used for the expiry time shown in the active-subscription summary.
	 */
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public SubscriptionPreference(Context context){
		super(UiUtils.getInstance().getThemedContext(context));
	}
	
	public SubscriptionPreference(Context context, AttributeSet attrs) {
		super(UiUtils.getInstance().getThemedContext(context), attrs);
	}

	/**
	 * The error state replaces the title and summary and hides the price.
	 */
	public void showErrorState(){
		setTitle(R.string.error_title);
		setSummary(R.string.subscribe_error);
		if(priceView != null)
			priceView.setVisibility(View.INVISIBLE);
	}
	
	public void setPrice(String price){
		// Every ",00" and ".00" is removed: "4,00 €" becomes "4 €" and "$2.00" becomes "$2". The
		// trimmed value is stored even when it is not displayed yet.
		this.price = price.replace(",00", "").replace(".00", "");
		// The price is displayed only while no subscription is set.
		if(subscription == null && priceView != null){
			priceView.setVisibility(View.VISIBLE);
			priceView.setText(getContext().getString(R.string.price_str, this.price));
		}
	}
	
	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
		if(subscription != null){
			if(priceView != null)
				priceView.setVisibility(View.INVISIBLE);
			
			setTitle(R.string.premium_version);
			// expiryTime is passed to Date, so it is read as milliseconds since the epoch. The
			// summary string is parsed as HTML.
			setSummary(Html.fromHtml(getContext().getString(R.string.subscriptionActiveSummary, dateFormat.format(new Date(subscription.expiryTime)), subscription.name)));
		}
		else{
			// The label is made visible again only once a price has arrived; otherwise it stays as
			// it was.
			if(price != null && priceView != null)
				priceView.setVisibility(View.VISIBLE);
			
			setTitle(R.string.free_version);
			setSummary(Html.fromHtml(getContext().getString(R.string.subscriptionInactiveSummary)));
		}
	}
	
	@Override
	protected void onBindView(View view) {
		// The label is looked up before the base binding runs.
		priceView = (TextView)view.findViewById(R.id.price);
		super.onBindView(view);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		View v = super.onCreateView(parent);
		return v;
	}
	
}
