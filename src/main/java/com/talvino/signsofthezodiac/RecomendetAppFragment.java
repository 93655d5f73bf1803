/*
 * Dialog that lists other apps loaded from a JSON catalogue and opens a tapped entry's "url" with
 * ACTION_VIEW. onCreateDialog inflates the list and starts JSONParse. Its background step tries
 * the network copy (saving it to storage), then the saved copy, then a bundled asset copy.
 * onPostExecute turns the JSON into row maps in the shared data list and sets a
 * RecomentedListAdapter, leaving out the app's own package R.string.MyPackage. The Exit button
 * finishes the host activity, not just the dialog.
 */
package com.talvino.signsofthezodiac;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomendetAppFragment extends DialogFragment {
	
	private ListView recomentedListView;
	/**
	 * Kept so onDestroy can cancel the task. cancel(false) does not interrupt a running download,
	 * but it stops onPostExecute from running, so the list is not filled after the fragment is
	 * gone.
	 */
	private AsyncTask<String, String, String> jsonParse;
	
	private final String LIST_APPS = "list_apps_all.json";
	private final String LIST_APPS_ASSETS = "list_apps_all_assets.json";
	/**
	 * Base URL for the catalogue file and, when the catalogue is not from assets, for the icons. A
	 * system property can replace the built-in default.
	 */
	private final String ROOT_URL = System.getProperty("signsofthezodiac.root_url", "http://203.0.113.10/list_apps_all/");
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
           
            View v = getActivity().getLayoutInflater().inflate(R.layout.recomented_app_fragment, null);
            
            recomentedListView = v.findViewById(R.id.recomentedList);
            
            jsonParse = new JSONParse().execute();
            
            recomentedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    				// position indexes data directly. This holds as long as the adapter shows the
    				// entries of data in order with no extra rows.
    				Uri address = Uri.parse(data.get(position).get("url").toString());
    				Intent surf = new Intent(Intent.ACTION_VIEW, address);
    				startActivity(surf);
    			}
    		});
           
            return new AlertDialog.Builder(getActivity())
            	   .setView(v)
                   .setTitle("Рекомендую")
           
                   .setPositiveButton("Выход", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int i){
                           getActivity().finish();
                   }
                   })
           
                  .create();
   }
    
   @Override
   public void onDestroy() {
       super.onDestroy();
       jsonParse.cancel(false);
   }

   public static RecomendetAppFragment newInstance(){
       return new RecomendetAppFragment();
   }
   
   /**
    * Filled by onPostExecute on the main thread and read by the item click handler.
    */
   final ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
   
   private class JSONParse extends AsyncTask<String, String, String> {
       private ProgressDialog pDialog;
      
       @Override
       protected void onPreExecute() {
           super.onPreExecute();
           // The progress dialog is cancelable, so the user can dismiss it while loading continues
           // in the background.
           pDialog = new ProgressDialog(getActivity());
           pDialog.setMessage("Getting Data ...");
           pDialog.setIndeterminate(false);
           pDialog.setCancelable(true);
           pDialog.show();
       }
      
       @Override
       protected String doInBackground(String... args) {
           JSONParser jParser = new JSONParser();
           // Each source is tried only when the previous one returned an empty string. For
           // example, a failed download with no saved file falls through to the bundled asset
           // copy. Every call must return a non-null string, since length() is called on the
           // result.
           String json = jParser.getAndSaveJSONFromUrl(getActivity(), ROOT_URL + LIST_APPS, true, LIST_APPS);
           if (json.length() == 0)
        	   json = jParser.getJSONFromStorage(getActivity(), LIST_APPS, false);
           if (json.length() == 0)
        	   json = jParser.getJSONFromStorage(getActivity(), LIST_APPS_ASSETS, true);
           return json;
       }
      
       @Override
       protected void onPostExecute(String json) {
           pDialog.dismiss();
           try {
           		// Expects an object with market_url, isAssets and list_apps. A missing key throws
           		// JSONException, which is only printed, leaving the list without an adapter.
           		JSONObject jObj = new JSONObject(json);
        	   	String marketURL = jObj.getString("market_url");
        	   	boolean isAssets = jObj.getBoolean("isAssets");
        	   	JSONArray jsonArray = jObj.getJSONArray("list_apps");
        	   	
        	   	// isAssets decides how "icon" is filled. When true, it holds a resource id looked
        	   	// up by name in the app's package; otherwise it holds a URL under ROOT_URL.
        	   	// "download" records which of the two kinds the entry holds.
        	   	if (isAssets)
        	   		for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject list_apps = jsonArray.getJSONObject(i);
                   String app_id = list_apps.getString("app_id");
                   if (!app_id.contentEquals(getResources().getString(R.string.MyPackage))) {
                	   Map<String, Object> m = new HashMap<String, Object>();
                	   m.put("text", list_apps.getString("app_name"));
                	   m.put("icon", getResources().getIdentifier("drawable/"+list_apps.getString("app_icon"), "png", 
                			   getResources().getString(R.string.MyPackage)));
                	   // The store link is market_url followed directly by app_id, so the prefix
                	   // in the JSON must end exactly where the id belongs.
                	   m.put("url", marketURL + app_id);
                	   m.put("download", false);
                	   data.add(m);
                   }
        	   		}    	   	
        	   	else
        	   	for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject list_apps = jsonArray.getJSONObject(i);
                    String app_id = list_apps.getString("app_id");
                    if (!app_id.contentEquals(getResources().getString(R.string.MyPackage))) {
                 	   Map<String, Object> m = new HashMap<String, Object>();
                 	   m.put("text", list_apps.getString("app_name"));
                 	   m.put("icon", ROOT_URL + list_apps.getString("app_icon"));
                	   m.put("url", marketURL + app_id);
                	   m.put("download", true);
                 	   data.add(m);
                    }
               
        	   	}
        	   	
        	   	recomentedListView.setAdapter(new RecomentedListAdapter(getActivity(), data));
           }
           catch (JSONException e) {
                e.printStackTrace();
           }
       }
   }
}
