/*
 * Asks a server, off the UI thread, to unlock the category at index Center.Random_CatLock for 55
 * points, and records the unlock in Center's shared arrays when the server agrees. The request
 * posts the user's email, app package, category id and point amount through Center.PostData. The
 * reply is parsed as XML, and only the text of the first status element decides the outcome. The
 * task itself always returns null.
 */
package th.torsavia.photohunt_valentine.operation;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import th.torsavia.photohunt_valentine.Center;
import th.torsavia.photohunt_valentine.XMLParser;

public class Operation_Unlock extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {

        // The array index is also sent to the server as the category id, and only a true result
        // touches Center's arrays.
        if(SetStateCatLock_Server(Center.Random_CatLock, 55)){
            // The stored id is the index plus one, so index 3 records id 4 with status 1.
            Center.current_id[Center.Random_CatLock] = Center.Random_CatLock+1;
            Center.current_status[Center.Random_CatLock] = 1;

            Log.d("photohunt", "OperUnlock:    id:"+Center.current_id[Center.Random_CatLock]+
                   "|  status:"+Center.current_status[Center.Random_CatLock]);

        }
        return null;
    }
    private boolean SetStateCatLock_Server(int _cat_id,int _currencyAmount){
        boolean result = false;
        String URL = "https://api.example/api/unlock";
        String UA = Build.MODEL;
        // The 2 is only the starting capacity; the list grows to hold all four pairs.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("email", Center.EmailUser));
        nameValuePairs.add(new BasicNameValuePair("apppack", Center.AppPack));
        nameValuePairs.add(new BasicNameValuePair("cateid", ""+_cat_id));
        nameValuePairs.add(new BasicNameValuePair("point", ""+_currencyAmount));
        // The device model string is passed as the user agent.
        String xml = Center.PostData(URL, UA, nameValuePairs);

        Log.d("photohunt", "xml:" + xml);

        XMLParser parser = new XMLParser();
        Element e_success;


        NodeList nodesSuccess = parser.getDomElement(xml).getElementsByTagName("status"); // get all status
        String element_sucess;

        Log.d("photohunt", "nodes:" + nodesSuccess.getLength());

        // With no status element in the reply, result stays false.
        if(nodesSuccess.getLength()>0) {
            e_success = (Element) nodesSuccess.item(0);
            element_sucess = getCharacterDataFromElement(e_success);
            Log.d("photohunt", "element_sucess:" + element_sucess + "|leng:" + element_sucess.length());

            // the server answers "success" when the unlock went through
            if ("success".equals(element_sucess.trim())) {
                Log.d("photohunt", "true");
                result = true;
            } else {
                Log.d("photohunt", "false");
            }
        }else{
            Log.d("photohunt", "false,0");
        }
        return result;
    }
    /**
     * Returns the text only when the element's first child is character data, such as text or
     * CDATA; an empty element or one starting with a child element yields "".
     */
    public static String getCharacterDataFromElement(Element e) {
        Node child = e.getFirstChild();
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            return cd.getData();
        }
        return "";
    }
}
