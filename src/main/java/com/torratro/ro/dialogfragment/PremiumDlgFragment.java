package com.torratro.ro.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.utils.Function;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen premium offer. Buying runs the store's subscription flow for PRODUCT_ID, and only a
 * purchase whose signature Function.verifyPurchase accepts is recorded as purchased. When no store
 * answers, nothing is recorded and a message says so.
 */
public class PremiumDlgFragment extends DialogFragment implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Same product as HomeActivity and SettingActivity.
     */
    private static final String PRODUCT_ID = "vu_player_subscription";
    /**
     * The store's Base64 licence key for this app, which the publisher gets from the store console.
     * None is set, and with an empty key verifyPurchase rejects every purchase.
     */
    private static final String BASE64_PUBLIC_KEY = "";

    ImageButton btn_close;
    ConstraintLayout clPremiums;
    SharedPreferenceHelper sharedPreferenceHelper;
    BillingClient billingClient;

    private void initView(View view) {
        btn_close = view.findViewById(R.id.btn_close);
        clPremiums = view.findViewById(R.id.clPremiums);
        btn_close.setOnClickListener(v -> dismiss());
        clPremiums.setOnClickListener(v -> buyPremium());
        btn_close.setOnFocusChangeListener((v, b) -> {
            if (b){
                btn_close.setScaleY(1.0f);
                btn_close.setScaleX(1.0f);
            }else {
                btn_close.setScaleX(0.9f);
                btn_close.setScaleY(0.9f);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium, container);
        sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        initView(view);
        // Same client setup as MainActivity.
        billingClient = BillingClient.newBuilder(requireContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(this);
        clPremiums.requestFocus();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showUnavailable();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    /**
     * Looks the product up in the store and opens the store's purchase screen for it. The outcome
     * arrives in onPurchasesUpdated.
     */
    private void buyPremium() {
        if (!billingClient.isReady()) {
            showUnavailable();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(PRODUCT_ID))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (!isAdded()) {
                return;
            }
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null || skuDetailsList.isEmpty()) {
                showUnavailable();
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsList.get(0))
                    .build();
            BillingResult result = billingClient.launchBillingFlow(requireActivity(), flowParams);
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                showUnavailable();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (!isAdded()) {
            return;
        }
        // A cancel by the user closes the store screen and leaves this dialog as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            return;
        }
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            showUnavailable();
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getSkus().contains(PRODUCT_ID)) {
                handlePurchase(purchase);
                return;
            }
        }
        showUnavailable();
    }

    /**
     * Records the purchase only once it is paid and its signature checks out against the licence
     * key; a pending or unverified purchase leaves the app unpaid.
     */
    private void handlePurchase(Purchase purchase) {
        boolean verified;
        try {
            verified = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && Function.verifyPurchase(BASE64_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            verified = false;
        }
        if (!verified) {
            showUnavailable();
            return;
        }
        // The store refunds a purchase that is not acknowledged within three days.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, billingResult -> {
            });
        }
        sharedPreferenceHelper.setSharedPreferenceIsPurchased(true);
        Toast.makeText(getContext(), R.string.thanks, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private void showUnavailable() {
        if (isAdded()) {
            Toast.makeText(getContext(), R.string.text_premium_unavailable, Toast.LENGTH_LONG).show();
        }
    }
}
