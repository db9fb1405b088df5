/*
 * Sends a form POST in the background and fills this object from the JSON reply. The POST fields
 * come from a String map and the URL from the first element of the params array. If the reply's
 * "data" value is not the string "false", Gson parses the whole reply into a new object of the
 * model's runtime class. respCode and message are then read from the reply. Results reach the
 * fields asynchronously, so getters reflect them only after the task has run. The static
 * progressBar must be set before callAsynTask.
 */
package edu.daltalia.andar.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;

import edu.daltalia.andar.models.SessionManager;
import edu.daltalia.andar.models.UserFacebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

    /**
     * @return the model
     */
    public Object getModel() {
        // Holds the caller's template until a successful reply replaces it with the parsed object.
        return model;
    }

    /**
     * @param model the model to set
     */
    public void setModel(Object model) {
        this.model = model;
    }
    
    SessionManager sessionManager;
    Object data;
    /**
     * Must be non-null before the task runs, because its runtime class is the Gson target type.
     */
    Object model;
    /**
     * Element 0 is the request URL.
     */
    private String[] paramsAsynTask;
    public String type;
    public UserFacebook userFacebook;

    /**
     * @return the paramsAsynTask
     */
    public String[] getParamsAsynTask() {
        return paramsAsynTask;
    }

    /**
     * @param paramsAsynTask the paramsAsynTask to set
     */
    public void setParamsAsynTask(String[] paramsAsynTask) {
        this.paramsAsynTask = paramsAsynTask;
    }

    private String message;
    private int respCode;
    private String ipAddress;
    private String facebookName;
    public SharedPreferences sharedPreferences;
    /**
     * Static and shared; onPreExecute makes it visible, so it must be assigned first.
     */
    public static ProgressBar progressBar;
    /**
     * context is static, so the most recently constructed service sets it for all instances.
     */
    public BaseService(Context mainContext, HashMap<String, String> hashParams, String[] params, UserFacebook userFacebook) { // constructor
        this.context = mainContext;
        this.hashParamsPOST = hashParams;
        this.paramsAsynTask = params;
        this.userFacebook = userFacebook;
        sessionManager = new SessionManager(context);
    }
    public HashMap<String, String> hashParamsPOST;

    /**
     * @return the hashParams
     */
    public HashMap<String, String> getHashParams() {
        return hashParamsPOST;
    }

    /**
     * @param hashParams the hashParams to set
     */
    public void setHashParams(HashMap<String, String> hashParams) {
        this.hashParamsPOST = hashParams;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the respCode
     */
    public int getRespCode() {
        return respCode;
    }

    /**
     * @param respCode the respCode to set
     */
    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    /**
     * Builds one BasicNameValuePair per map entry in HashMap iteration order, not insertion order;
     * an empty map gives an empty list.
     */
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        int keySize = hashParamsPOST.size();
        for (Map.Entry<String, String> entry : hashParamsPOST.entrySet()) {
            param.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return param;
    }
    public static Context context;

    public class RegisterAsynTask extends AsyncTask<String, Void, String> {//AsynTask co 3 tham so <param, process, result>
        JSONParser jsonParser = new JSONParser();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String message = null;
            // Runs on the background thread; null is passed as the user argument, unlike the
            // Facebook variant.
            JSONObject json = jsonParser.makeHttpRequest(params[0], "POST", getPostParams(), null);
            try {
                if (json != null) {
                    // getString throws JSONException when a key is missing, which the catch below
                    // turns into the returned text. With "data" equal to "false", model stays
                    // unchanged but respCode and message are still read.
                    if(!"false".equals(json.getString("data"))){
                        final Gson gson = new Gson();
                        model = gson.fromJson(json.toString(), model.getClass());
                    }

                    respCode = Integer.parseInt(json.getString("respCode"));
                    // Qualified so the server message goes to the outer field, while the local
                    // message only carries error text as the task result.
                    BaseService.this.message = json.getString("message");
                } else {
                    message = "Loi Url";
                }
            } catch (JSONException e) {
                message = e.getMessage();
            }
            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The whole params array is passed to execute, so params[0] in doInBackground is the URL; the
     * call returns before any field is updated.
     */
    public void callAsynTask() {
        new RegisterAsynTask().execute(getParamsAsynTask());
    }

}
