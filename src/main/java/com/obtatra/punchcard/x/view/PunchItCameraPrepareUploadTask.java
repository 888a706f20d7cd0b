/*
 * Prepares a receipt upload in the background. It copies the first captured JPEG into a new cache
 * file while hashing it, hashes the card id and location, asks XAPI for an upload token and fills
 * a SendUpload. Property 57 carries the response's web view value. Every outcome deletes the input
 * temp files, and the copied file too unless the SendUpload validates. onPostExecute reports
 * InvalidTokenException through property 3 and otherwise passes a copy of the SendUpload to the
 * listener.
 */
package com.obtatra.punchcard.x.view;

import com.obtatra.punchcard.x.GEO;
import com.obtatra.punchcard.x.InvalidTokenException;
import com.obtatra.punchcard.x.RequestUpload;
import com.obtatra.punchcard.x.SendUpload;
import com.obtatra.punchcard.x.XAPI;
import com.obtatra.punchcard.x.XAsyncTask;
import com.obtatra.punchcard.x.XUploadResponse;
import com.obtatra.punchcard.x.XUtil;

import jargon.x.android.Controller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

class PunchItCameraPrepareUploadTask extends XAsyncTask
{
  private final PunchItCameraPrepareUploadListener listener;
  private final File[] tempfiles;
  private final File cachedir;
  /**
   * Filled in doInBackground and copied out in onPostExecute; uploadtoken stays null unless the
   * server response passed assertUploadResponse.
   */
  private final SendUpload sendupload = new SendUpload();
  
  PunchItCameraPrepareUploadTask(PunchItCameraPrepareUploadListener listener, File[] tempfiles, File cachedir)
  {
    this.listener = listener;
    this.tempfiles = tempfiles;
    this.cachedir = cachedir;
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    
    // Property 2 is true while the task runs, and onPostExecute or onCancelled sets it false.
    Controller.instance.requestBOOL(2, true);
  }
  
  @Override
  protected Exception doInBackground(Void... params)
  {
    super.doInBackground(params);
    
    Exception failure = null;
    
    File compositeimagefile = null;
    FileOutputStream output = null;
    DataOutputStream dataoutput = null;
    BufferedOutputStream bufferedoutput = null;
    
    try
    {
      // Clears property 57 and resets sendupload, so a failure before the token arrives leaves no
      // values from an earlier run.
      Controller.instance.requestSTRING(57, null);
      sendupload.uploadtoken = null;
      sendupload.cardid = null;
      sendupload.file = null; 
      sendupload.attempts = 0;
      
      // Two digests: ick over the image bytes, qck over the card id, the location and a fixed
      // string.
      MessageDigest qckmessagedigest = MessageDigest.getInstance("SHA-1");
      MessageDigest ickmessagedigest = MessageDigest.getInstance("SHA-1");
      
      compositeimagefile = File.createTempFile("receipt", ".jpg", cachedir);
      output = new FileOutputStream(compositeimagefile);
      dataoutput = new DataOutputStream(output);
      bufferedoutput = new BufferedOutputStream(dataoutput, 65536);
      
      byte[] buffer = new byte[65536];
      
      /** only the first captured image is written */
      if (tempfiles.length > 0)
      {
        // Files after the first are not read here, but cleanup in the finally block still deletes
        // them.
        File tempfile = tempfiles[0];
        if (isCancelled() == false)
        {
          FileInputStream input = null;
          BufferedInputStream bufferedinput = null;
          
          try
          {
            input = new FileInputStream(tempfile);
            bufferedinput = new BufferedInputStream(input, 65536);
            
            int nbr;
            // Each chunk goes to both the output file and the image digest, so ick matches the
            // written bytes exactly.
            while ((nbr = input.read(buffer)) != -1)
            {
              dataoutput.write(buffer, 0, nbr);
              ickmessagedigest.update(buffer, 0, nbr);
            }
          }
          finally
          {
            System.gc();
            
            if (input != null) { try { input.close(); } catch (IOException ignore) {} }
            if (bufferedinput != null) { try { bufferedinput.close(); } catch (IOException ignore) {} }
          }
        }
      }
      
      // Closes the streams before the request so the composite file is complete on disk; nulling
      // them keeps the finally block from closing them again.
      output.flush();
      bufferedoutput.close();
      dataoutput.close();
      output.close();
      bufferedoutput = null;
      dataoutput = null;
      output = null;
      
      if (isCancelled() == false)
      {
        String cardid = Controller.querySTRING(20);
        float latitude = Controller.queryFLOAT(23);
        float longitude = Controller.queryFLOAT(24);
        
        GEO geo = new GEO(latitude, longitude);
        // Fields are joined with '|', and every comma in the result is then turned into '|' as
        // well.
        String qckstring = cardid + "|" + geo.toString() + "|" + "SALT_PLACEHOLDER";
        qckstring = qckstring.replace(",", "|");
        // ISO-8859-1 uses one byte per char, so qckstring.length() equals the byte count passed to
        // update.
        qckmessagedigest.update(qckstring.getBytes("iso-8859-1"), 0, qckstring.length());
        
        String ick = XUtil.convertToHex(ickmessagedigest.digest());
        String qck = XUtil.convertToHex(qckmessagedigest.digest());
        
        RequestUpload requestuploaddata = new RequestUpload(cardid, compositeimagefile);
        requestuploaddata.setRequestID(null);
        requestuploaddata.setGEO(new GEO(latitude, longitude));
        requestuploaddata.setQCK(qck);
        requestuploaddata.setICK(ick);
        
        // assertUploadResponse throws unless both the token and the web view are present, which
        // leaves sendupload empty.
        XUploadResponse xuploadresponse = XAPI.pitchRequestUpload(requestuploaddata);
        assertUploadResponse(xuploadresponse);
        
        sendupload.uploadtoken = xuploadresponse.uploadtoken;
        sendupload.cardid = Controller.querySTRING(20);
        sendupload.file = compositeimagefile;
        Controller.instance.requestSTRING(57, xuploadresponse.getWebView());
      }
    }
    catch (OutOfMemoryError x)
    {
      // Out of memory becomes a plain Exception, so onPostExecute takes the listener path with a
      // null token and uploaded reports property 4 = 16.
      failure = new Exception();
    }
    catch (Exception x)
    {
      failure = x;
    }
    finally
    {
      System.gc();
      
      if (bufferedoutput != null) { try { bufferedoutput.close(); } catch (IOException ignore) {} }
      if (dataoutput != null) { try { dataoutput.close(); } catch (IOException ignore) {} }
      if (output != null) { try { output.close(); } catch (IOException ignore) {} }
      // The composite file is kept only when SendUpload.validate accepts the result, because the
      // upload service then receives it.
      if (SendUpload.validate(sendupload) == false) { if (compositeimagefile != null) { compositeimagefile.delete(); } }
      
      // The captured temp files are deleted in every outcome.
      cleanup(tempfiles);
    }
    
    return failure;
  }
  
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    // Clears property 2 on cancellation, because onPostExecute does not run in that case.
    Controller.instance.requestBOOL(2, false);
  }
  
  @Override
  protected void onPostExecute(Exception result)
  {
    super.onPostExecute(result);
    
    Controller.instance.requestBOOL(2, false);
    
    // Copies the fields into a fresh SendUpload before handing it to the listener.
    SendUpload senduploadsafecopy = new SendUpload();
    senduploadsafecopy.uploadtoken = sendupload.uploadtoken;
    senduploadsafecopy.cardid = sendupload.cardid;
    senduploadsafecopy.file = sendupload.file;
    senduploadsafecopy.attempts = sendupload.attempts;
    
    // InvalidTokenException sets property 3 to 3 without calling the listener; any other outcome,
    // success or failure, reaches the listener, which checks uploadtoken.
    if (result instanceof InvalidTokenException)
    {
      Controller.instance.requestINT(3, 3);
    }
    else if (result != null) { listener.onUploadPrepared(senduploadsafecopy); }
    else { listener.onUploadPrepared(senduploadsafecopy); }
  }
  
  /**
   * Throws a bare Exception when the response is null or lacks the token or the web view.
   */
  private static void assertUploadResponse(XUploadResponse xuploadresponse) throws Exception
  {
    boolean validated = false;
    if (xuploadresponse != null)
    {
      String uploadtoken = xuploadresponse.uploadtoken;
      String webview = xuploadresponse.getWebView();
      validated = uploadtoken != null && webview != null;
    }
    
    if (validated == false) { throw new Exception(); }
  }
  
  /**
   * Deletes each non-null file; a null array is ignored.
   */
  private static void cleanup(File[] files)
  {
    if (files != null)
    {
      for (File file : files)
      {
        if (file != null) { file.delete(); }
      }
    }
  }
}
