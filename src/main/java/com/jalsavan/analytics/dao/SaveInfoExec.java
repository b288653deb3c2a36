/*
 * Writes each element of every JSON array in jobj through HMTInfoService.save, passing the array's
 * key, the element's string form and the target table.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.util.HMTInfoService;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfoExec {

    public static void saveExec(Context context, JSONObject jobj, String tableName) {
        Iterator<String> iterator = jobj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                HMTInfoService hmtInfoService = new HMTInfoService(context);
                JSONArray list = jobj.getJSONArray(key);
                final int listSum = list.length();
                for (int i = 0; i < listSum; i++) {
                    hmtInfoService.save(key, list.get(i).toString(), tableName);
                }
            } catch (JSONException e) {
                // A key whose value is not an array throws JSONException, which is printed, and
                // the loop moves on.
                e.printStackTrace();
            } catch (SQLiteException e) {
                // An SQLite failure drops the rest of this key's elements, but earlier saves stay
                // and later keys are still tried.
                CommonUtil.printLog("HMT==SQLiteException", e.getMessage());
            }
        }
    }
}
