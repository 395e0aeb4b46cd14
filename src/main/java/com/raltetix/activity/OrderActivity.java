/*
 * Sells one product through chained network calls. A Pay tap runs requestOrder on first use, which
 * stores outTradeNo and calls pay; pay's answer leads to checkOrder, and a confirmed order leads
 * to loadUserGrants, which stores the new grants in BRConst and closes the screen. Product fields
 * are read once in onCreate and sent unchanged; outTradeNo is the only state the callbacks change.
 */
package com.raltetix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.raltetix.R;
import com.raltetix.base.BRBaseActivity;
import com.raltetix.base.BRConst;
import com.raltetix.model.BRUserInfo;
import com.raltetix.utils.CommomUtils;
import com.raltetix.utils.ToastUtils;
import com.bumptech.glide.Glide;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys the series or story passed as JSON in the "data" extra ("productType" is "series" or
 * "story"). Pay creates the order, hands it to the payment service, then asks the server whether
 * the order is paid; only a paid order reloads the user's grants.
 */
public class OrderActivity extends BRBaseActivity {

    JSONObject product;
    String productType;
    String productName;
    String price;
    /**
     * The order made by the first tap. Later taps pay this order again instead of making another.
     */
    String outTradeNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        productType = getIntent().getStringExtra("productType");
        try {
            // Malformed JSON falls back to an empty object, so every opt call below yields empty
            // strings instead of failing.
            product = new JSONObject(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            product = new JSONObject();
        }
        // A series names itself by "title", a story by "name".
        productName = "series".equals(productType) ? product.optString("title") : product.optString("name");
        // Formatted once and reused, so the server gets the same price string that the screen
        // shows.
        price = new CommomUtils().priceFormat(product.optString("price"));

        ((TextView) findViewById(R.id.txtName)).setText(productName);
        ((TextView) findViewById(R.id.txtPrice)).setText("¥" + price);
        String icon = product.optString("icon");
        // Without an icon nothing is loaded and the image view keeps its layout default.
        if (!icon.equals("")) {
            Glide.with(this).load(icon).into((ImageView) findViewById(R.id.img));
        }

        Button payButton = findViewById(R.id.btnPay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // outTradeNo stays null until an order succeeds, so a failed order is simply tried
                // again on the next tap.
                if (outTradeNo == null) {
                    requestOrder();
                } else {
                    pay();
                }
            }
        });
    }

    private void requestOrder() {
        BRUserInfo user = BRConst.getUserInfo(this);
        requestServices.requestOrder(user.getUid(), user.getUsername(), product.optString("id"), productName,
                product.optString("info"), productType, price).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    // Status "0" means the order exists; any other status shows the server's msg
                    // and keeps outTradeNo null.
                    if ("0".equals(result.optString("status"))) {
                        outTradeNo = result.getJSONObject("brdata").optString("out_trade_no");
                        pay();
                    } else {
                        ToastUtils.makeShortText(result.optString("msg"), OrderActivity.this);
                    }
                } catch (Exception e) {
                    // A null body, a parse error or a missing brdata object all end here with the
                    // same toast as a network failure.
                    e.printStackTrace();
                    ToastUtils.makeShortText("下单失败", OrderActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.makeShortText("下单失败", OrderActivity.this);
            }
        });
    }

    /**
     * The payment service's own answer is not trusted: whatever it says, the server is asked next
     * whether the order is paid.
     */
    private void pay() {
        requestServices.apppay(outTradeNo, productName, "QUICK_MSECURITY_PAY", price).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called for any HTTP answer, even an error code, since only the server's order
                // check decides.
                checkOrder();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.makeShortText("支付失败", OrderActivity.this);
            }
        });
    }

    private void checkOrder() {
        requestServices.orderGrants(outTradeNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject result = new JSONObject(response.body().string());
                    if ("0".equals(result.optString("status"))) {
                        // Only a confirmed order reloads grants; any other status shows msg and
                        // keeps outTradeNo, so the next tap pays the same order again.
                        loadUserGrants();
                    } else {
                        ToastUtils.makeShortText(result.optString("msg"), OrderActivity.this);
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the screen stays open with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.makeShortText("支付失败", OrderActivity.this);
            }
        });
    }

    /**
     * Reloads the grants, so the series screen unlocks on its next resume, and closes this screen.
     */
    private void loadUserGrants() {
        requestServices.getUserGrants(BRConst.getUserInfo(this).getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Stored before finish, so the screen the user returns to sees the new grants.
                    BRConst.setUserGrants(response.body().string());
                    ToastUtils.makeShortText("购买成功", OrderActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
