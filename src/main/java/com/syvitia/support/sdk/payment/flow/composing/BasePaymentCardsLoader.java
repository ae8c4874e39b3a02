/*
 * Loads the game items a user can buy, plus the user's purchase limit, from the payment service
 * and reports them to a caller's listener. Subclasses implement loadItems and give the service the
 * adapter from getServiceResultListener. On a failed load, that adapter sorts the error by its
 * integer code into network, response-data or unknown, and rewraps each as a fixed support
 * exception. On success it copies the subscription and in-app lists into a Result. A cached result
 * skips this sorting and goes, with the service's own exception, to a separate cache callback.
 */
package com.syvitia.support.sdk.payment.flow.composing;

import com.syvitia.support.sdk.error.IGGSupportException;
import com.syvitia.support.sdk.payment.bean.IGGGameItem;
import com.syvitia.support.sdk.payment.service.bean.IGGGameItemAndUserLimit;
import com.syvitia.support.sdk.service.IGGPaymentService;
import com.syvitia.support.sdk.service.listener.PaymentItemsAndUserLimitListener;
import com.syvitia.support.sdk.utils.factory.PaymentFactory;
import com.syvitia.support.util.LogUtils;

import java.util.ArrayList;

public abstract class BasePaymentCardsLoader {
    private static final String TAG = "BasePaymentCardsLoader";

    /**
     * Obtained from PaymentFactory when each loader is constructed, so subclasses can call the
     * service from loadItems without further setup.
     */
    protected IGGPaymentService service = PaymentFactory.getPaymentService();

    protected String IGGID;
    protected String channelName;

    public BasePaymentCardsLoader(String IGGID, String channelName) {
        this.IGGID = IGGID;
        this.channelName = channelName;
    }

    public abstract void loadItems(final IGGPaymentCardsLoadedListener listener);

    /**
     * Every callback answers the caller's listener exactly once. Error paths always pass a null
     * Result, so the listener must check the exception before reading the result.
     */
    protected IGGServiceResultListener getServiceResultListener(final IGGPaymentCardsLoadedListener listener) {
        return new IGGServiceResultListener() {
            @Override
            public void onNetError(IGGSupportException e) {
                // The service exception is kept as the underlying cause of the new one, so its
                // original code stays reachable.
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120102", "32").underlyingException(e),
                        null
                );
            }

            @Override
            public void onResponseDataError(IGGSupportException e) {
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120103", "20").underlyingException(e),
                        null
                );
            }

            @Override
            public void onUnknownError(IGGSupportException e) {
                listener.onPaymentCardsLoaded(
                        IGGSupportException.exception("120101", "20").underlyingException(e),
                        null
                );
            }

            @Override
            public void onFinish(IGGGameItemAndUserLimit paymentItemsAndUserLimit) {
                // Subscription items fill the first Result list and in-app items the second. Both
                // source lists must be non-null, because the ArrayList copy constructor throws on
                // null.
                listener.onPaymentCardsLoaded(
                        IGGSupportException.noneException(),
                        new Result(
                                new ArrayList<>(paymentItemsAndUserLimit.getIGGGameSubItems()),
                                new ArrayList<>(paymentItemsAndUserLimit.getIGGGameItems()),
                                paymentItemsAndUserLimit.getPurchaseLimit()
                        )
                );
            }

            @Override
            public void onFinishWithCache(IGGSupportException e,IGGGameItemAndUserLimit paymentItemsAndUserLimit) {
                // Unlike onFinish, the exception is passed through unchanged and is not checked
                // here, so the caller decides whether the cached data is usable.
                listener.onPaymentCardsLoadedWithCache(
                        e,
                        new Result(
                                new ArrayList<>(paymentItemsAndUserLimit.getIGGGameSubItems()),
                                new ArrayList<>(paymentItemsAndUserLimit.getIGGGameItems()),
                                paymentItemsAndUserLimit.getPurchaseLimit()
                        )
                );
            }
        };
    }


    public static class Result {

        private ArrayList<IGGGameItem> gameSubsItems;
        private ArrayList<IGGGameItem> gameInAppItems;
        private int purchaseLimit;

        public Result(
                ArrayList<IGGGameItem> gameSubsItems,
                ArrayList<IGGGameItem> gameInAppItems,
                int purchaseLimit
        ) {
            this.gameSubsItems = gameSubsItems;
            this.gameInAppItems = gameInAppItems;
            this.purchaseLimit = purchaseLimit;
        }

        public ArrayList<IGGGameItem> getIGGGameSubItems() {
            return gameSubsItems;
        }

        public ArrayList<IGGGameItem> getIGGGameItems() {
            return gameInAppItems;
        }

        public int getPurchaseLimit() {
            return purchaseLimit;
        }
    }

    /**
     * Turns the service's two-callback listener into five narrower callbacks, so loaders only
     * react to outcomes that are already sorted.
     */
    protected abstract static class IGGServiceResultListener implements PaymentItemsAndUserLimitListener {
        @Override
        public void onPaymentItemsLoadFinished(IGGSupportException e, IGGGameItemAndUserLimit gameItemAndUserLimit) {
            // The item payload is only delivered when no error occurred; on error it is never
            // read.
            if (e.isOccurred()) {
                parseException(e);
                return;
            }

            onFinish(gameItemAndUserLimit);
        }

        @Override
        public void onPaymentItemsLoadFinishedWithCache(IGGSupportException e, IGGGameItemAndUserLimit gameItemAndUserLimit) {
            onFinishWithCache(e, gameItemAndUserLimit);
        }

        // 4000/6000 are network errors, 5000/5001 are response data errors
        private void parseException(IGGSupportException e) {
            // If the code cannot be read as an integer, the value stays 0, which matches no branch
            // and goes to onUnknownError. For example, 5001 goes to onResponseDataError, 4000 to
            // onNetError and 1234 to onUnknownError.
            int errorCodeInt = 0;
            try {
                errorCodeInt = e.getCodeInteger();
            } catch (Exception ee) {
                LogUtils.e(TAG, "", ee);
            }

            if (errorCodeInt == 4000 || errorCodeInt == 6000) {
                onNetError(e);
            } else if (errorCodeInt == 5000 || errorCodeInt == 5001) {
                onResponseDataError(e);
            } else {
                onUnknownError(e);
            }
        }

        public abstract void onNetError(IGGSupportException e);

        public abstract void onResponseDataError(IGGSupportException e);

        public abstract void onUnknownError(IGGSupportException e);

        public abstract void onFinish(IGGGameItemAndUserLimit gameItemAndUserLimit);

        public abstract void onFinishWithCache(IGGSupportException e, IGGGameItemAndUserLimit gameItemAndUserLimit);

    }

    /**
     * Two entry points let callers handle fresh and cached item lists differently.
     */
    public interface IGGPaymentCardsLoadedListener {
        void onPaymentCardsLoaded(IGGSupportException e, Result result);

        void onPaymentCardsLoadedWithCache(IGGSupportException e, Result result);
    }

}
