/*
 * Lets a WebView page report whether its scrollable content is scrolled to the top. The
 * constructor registers a JavaScript bridge named "android", and onPageFinished then runs a script
 * that collects elements whose content is taller than their box. If no such element exists, the
 * script calls canScroll right away. Otherwise it moves each element's scrollTop by one and
 * attaches a scroll listener that calls canScroll at the top and cannotScroll anywhere else; these
 * callbacks write webCanScroll.
 */
package com.quaroza.stock.ui.widget;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class BrowserScrollHelper {
    /**
     * Starts true and changes only through the JsInteration callbacks, which WebView runs on its
     * own bridge thread rather than the UI thread.
     */
    private boolean webCanScroll=true;
    private WebView webView;


    public BrowserScrollHelper(WebView webView) {
        this.webView = webView;
        addJSInterface();
    }



    // Finds scrollable elements on the page and reports their scroll state back through the "android" interface
    private static final String JAVA_SCRIPT="javascript:\n" +
            "var res=new Array();\n" +
            "var arrayIndex=0;\n" +
            "function getCanScrollPart(div){\n" +
            "   for(var i=0;i<div.childElementCount;i++){\n" +
            "       var child=div.children[i];\n" +
            "       if(child!=undefined){\n" +
            "\t       if(child.scrollHeight>child.clientHeight){\n" +
            "\t           res[arrayIndex++]=child;\n" +
            "\t       }else{\n" +
            "\t           getCanScrollPart(child);\n" +
            "\t       }\n" +
            "       }\n" +
            "   }\n" +
            "}\n" +
            "function myFunction(evt) {\n" +
            "    if(evt.target.scrollTop==0){\n" +
            "         window.android.canScroll();\n" +
            "    }else{\n" +
            "         window.android.cannotScroll();\n" +
            "    }\n" +
            "}\n" +
            "function scanPage(){\n" +
            "\tgetCanScrollPart(document.body);\n" +
            "\tif(res.length==0){\n" +
            "\t   window.android.canScroll();\n" +
            "\t}else{\n" +
            "\t   for(var i=0;i<res.length;i++){\n" +
            "\t      res[i].scrollTop+=1;\n" +
            "          res[i].addEventListener(\"scroll\",myFunction,false);\n" +
            "\t   }\n" +
            "\t}\n" +
            "\t\n" +
            "\treturn res;\n" +
            "}\n" +
            "console.log(scanPage());";

    /**
     * The script's search descends only into children that do not themselves scroll, so scrollers
     * nested inside a collected element are never listened to. The null callback discards what the
     * script returns.
     */
    public void onPageFinished(){
        if(webView!=null){
            webView.evaluateJavascript(JAVA_SCRIPT,null);
        }
    }

    /**
     * The name "android" must match the window.android references in the script, or the page calls
     * fail.
     */
    public void addJSInterface(){
        webView.addJavascriptInterface(new JsInteration(),"android");
    }

    public boolean isWebCanScroll() {
        return false;
    }


    /**
     * A non-static inner class, so its callbacks update the enclosing helper's field; only the
     * annotated methods are visible to page script.
     */
    public class JsInteration{
        @JavascriptInterface
        public void canScroll(){
            webCanScroll=true;
        }
        @JavascriptInterface
        public void cannotScroll(){
            webCanScroll=false;
        }
    }
}
