/*
 * Requests one page of orders in the background, parses the JSON "orders" array into
 * TransOrderModel objects, and reports on the UI thread which of three outcomes happened. The
 * callback must be set before the task finishes, or the result is dropped.
 */
package ctrip.android.translator.request;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ctrip.android.translator.model.TransOrderModel;

/**
 * Fetches one page of the user's orders from the order server (setting "orders.url"). Run with
 * executeOnExecutor(executor, pageIndex). An empty page calls onNoOrders; a failed request calls
 * onOrdersLoaded with null.
 */
public class OrderFetchTask extends AsyncTask<Integer, Void, ArrayList<TransOrderModel>> {

    public static final int PAGE_SIZE = 10;

    private static final String ORDERS_URL = "http://localhost/translator/orders";

    public interface OrderCallback {
        void onOrdersLoaded(ArrayList<TransOrderModel> orderList);

        void onNoOrders();
    }

    private Context context;
    private OrderCallback callback;

    public OrderFetchTask(Context context) {
        this.context = context;
    }

    public void setCallback(OrderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<TransOrderModel> doInBackground(Integer... params) {
        try {
            // When the orders.url system property is set, it replaces the built-in address. The
            // page index is the first execute argument, and the page size is fixed at PAGE_SIZE.
            String body = TextTranslateTask.get(System.getProperty("orders.url", ORDERS_URL)
                    + "?pageIndex=" + params[0] + "&pageSize=" + PAGE_SIZE);
            JSONArray orders = new JSONObject(body).getJSONArray("orders");
            ArrayList<TransOrderModel> list = new ArrayList<TransOrderModel>();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                TransOrderModel model = new TransOrderModel();
                // optString gives an empty string for a missing field, so an order with fields
                // missing still becomes a model.
                model.setOrderId(order.optString("orderId"));
                // The order kind, e.g. FlightInternate or HotelInternate.
                model.setOriginalText(order.optString("orderType"));
                model.setTranslatedText(order.optString("translatedText"));
                model.setFromLanguage(order.optString("fromLanguage"));
                model.setToLanguage(order.optString("toLanguage"));
                model.setFromLanguageCode(order.optString("fromLanguageCode"));
                model.setToLanguageCode(order.optString("toLanguageCode"));
                model.setRemark(order.optString("remark"));
                list.add(model);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<TransOrderModel> orderList) {
        if (callback == null) {
            return;
        }
        // An empty list means the server answered with no orders; null means the request failed,
        // and it goes to onOrdersLoaded.
        if (orderList != null && orderList.isEmpty()) {
            callback.onNoOrders();
        } else {
            callback.onOrdersLoaded(orderList);
        }
    }
}
