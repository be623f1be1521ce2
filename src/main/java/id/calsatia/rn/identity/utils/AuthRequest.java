package id.calsatia.rn.identity.utils;

import android.util.Log;

/**
 * This class strips the initial scheme from the url and in so doing sets a boolean to say
 * whether the request was sent using HTTP or HTTPS
 */

public class AuthRequest {

    private String original;
    private String URL;
    private boolean isHTTPS;

    public AuthRequest(String request){
       original=request;
        URL=removeScheme(request);
    }

    /**
     * isHTTPS is updated as well, through removeScheme.
     */
    public void reSetUrl(String request){
        original=request;
        URL=removeScheme(request);
    }

    public String getOriginal(){
        return original;
    }

    public boolean isHTTPS(){
        return isHTTPS;
    }

    public String getURL(){
        return URL;
    }

    public String getReturnURL(){
        String retURL=withoutQuery();
        if (isHTTPS){
            retURL="https://"+retURL;
        }else{
            retURL="http://"+retURL;
        }
        Log.v("web",retURL);
        return retURL;
    }

    public String getDomain(){
        System.out.println("RAS> URL "+URL);
        // The domain is the text before the first "/", or before the "?" if there is no "/". With
        // neither, it is the whole URL.
        int pos = URL.indexOf("/");
        System.out.println("RAS> pos "+pos);
        if (pos==-1){
            return withoutQuery();
        } else {
            return URL.substring(0, URL.indexOf("/"));
        }
    }

    /**
     * The URL up to its "?", or the whole URL when it has no query.
     */
    private String withoutQuery(){
        int query=URL.indexOf("?");
        return query==-1 ? URL : URL.substring(0,query);
    }

    private String removeScheme(String request){
        String trimmedURL="";
        // Only the first character is checked. An "s" drops 7 characters and sets HTTPS; anything
        // else drops 6. Shorter or empty input throws.
        if (request.substring(0,1).compareTo("s")==0){
            trimmedURL=request.substring(7);
            isHTTPS=true;
        }else{
            trimmedURL=request.substring(6);
            isHTTPS=false;
        }
        return trimmedURL;
    }
}
