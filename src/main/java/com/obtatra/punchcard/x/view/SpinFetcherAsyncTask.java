/*
 * Background task that builds and loads the page URL for a Spin view. onPreExecute sets boolean
 * property 2 to true and marks the shared freshness stale. doInBackground reads string property
 * 57, splits off its last three path segments, fetches a results page to find a points value and
 * assembles the final URL. onPostExecute sets property 2 back to false and then reports an invalid
 * token, logs an error, or loads the URL and keeps the result fresh for EXPIRES milliseconds.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.Freshness;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.XAsyncTask;

import jargon.x.android.Controller;
import jargon.x.android.DBG;

import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

class SpinFetcherAsyncTask extends XAsyncTask
{
    /**
     * 15 000 ms, the time a successful load counts as fresh.
     */
    private static final long EXPIRES = (1000 * 15);
    /**
     * Static, so one Freshness is shared by all instances, and Spin.isFresh sees the outcome of
     * the latest task.
     */
    private static final Freshness freshness = new Freshness();

    private final Spin spin;

    private String url;

    SpinFetcherAsyncTask(Spin spin)
    {
        this.spin = spin;
    }

    static boolean isFresh()
    {
        return freshness.isFresh();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        Controller.instance.requestBOOL(2, true);

        // Marked stale at the start, so a task that is still running never counts as fresh.
        freshness.spoil();
    }

    @Override
    protected Exception doInBackground(Void... none)
    {
        super.doInBackground(none);

        Exception exception = null;

        try
        {
            this.url = Controller.querySTRING(57);

            // The last three path segments are param1, param2 and the token
            final String[] urlParts = this.url.split("/");
            // With three segments or fewer, the URL from property 57 is used unchanged. For
            // a/b/c/d, param1 is b, param2 is c and the token is d. A null property value makes
            // split throw, and that exception is caught below and returned.
            if (urlParts != null && urlParts.length > 3) {
                final String param1 = urlParts[urlParts.length - 3];
                final String param2 = urlParts[urlParts.length - 2];
                final String token = urlParts[urlParts.length - 1];
                final String points = getWinPoints(param1, param2, token);
                // Only points is URL-encoded, because it is inner HTML taken from the fetched
                // page; the three segments are inserted exactly as they appeared in the source
                // URL.
                this.url = "https://files.app.example/spintowin_v2.html?token="
                        + token + "&param1=" + param1 + "&param2=" + param2 + "&points=" + URLEncoder.encode(points, "UTF-8");
            }

            // The URL carries the user token, so it is not logged
            DBG.m("SPIN URL ready");

            // onPostExecute calls freshen again with EXPIRES once the page load has started.
            freshness.freshen();
        }

        catch(Exception exc)
        {
            exception = exc;

            freshness.spoil();
        }

        return exception;
    }

    @Override
    protected void onPostExecute(Exception exception)
    {
        super.onPostExecute(exception);

        Controller.instance.requestBOOL(2, false);

        // An InvalidTokenException sets integer property 3 to 3. Other failures are only logged.
        // Neither case loads a page.
        if(exception instanceof InvalidTokenException)
        {
            Controller.instance.requestINT(3, 3);
        }

        else if(exception != null)
        {
            DBG.m(exception);
        }

        else
        {
            if(this.spin != null)
            {
                DBG.m("SPIN LOAD");

                // Falls back to a bundled asset page when url is null.
                this.spin.loadUrl(this.url != null ? this.url : "file:///android_asset/notfound.htm");
            }

            // Only the success branch sets the expiry; after a failure the freshness stays
            // spoiled, so an unforced refresh would fetch again.
            freshness.freshen(EXPIRES);
        }
    }

    // Reads the won points from the results page; "5" if not found, "10" on errors other than exceptions
    private String getWinPoints(final String param1, final String param2, final String token) {
        String points = "5";
        String resultUrl = "https://api.app.example/api/v4/spin-to-win-results/" + param1 + "/" + param2 + "/" + token;
        Document doc;
        try {
            // This is a blocking network call, which is why it is made only from doInBackground.
            doc = Jsoup.connect(resultUrl).get();
            if (doc != null) {
                Elements container = doc.select("#dkgrey");
                // The value is taken only when there is exactly one #dkgrey element containing
                // exactly one div with a style attribute; zero matches or several leave the
                // default, and otherwise the div's inner HTML becomes the value.
                if (container.size() == 1) {
                    Elements pointContainer = container.select("div[style]");
                    if (pointContainer.size() == 1) {
                        points = pointContainer.html();
                    }
                }
            }
        } catch(Exception exception) {
            DBG.m(exception);
            exception.printStackTrace();
        } catch(Throwable throwable) {
            DBG.m(throwable);
            throwable.printStackTrace();
            points = "10";
        }
        return points;
    }
}
