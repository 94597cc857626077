/*
 * Downloads one HLS segment over HTTP, making up to three attempts, and returns the callback's
 * result or the byte count, or -1 when no attempt produced data. Each attempt opens a connection
 * through HttpUtils, checks the status and length, and copies the body into a cache file and, when
 * a callback is set, into memory. Each attempt also fills a CdnStatRecord, when a CDN config model
 * exists, with timings, headers, sizes and an error type. The record is reported through
 * CdnStatUtils only after a failed or slow attempt that has both an error type and detail.
 */
package com.ximalaya.ting.android.player;

import com.lannezo.util.Logger;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.player.cdn.CdnStatRecord;
import com.ximalaya.ting.android.player.cdn.CdnStatUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HlsDownloadThread
{
  /**
   * Minimum expected download speed in KB/s, taken from the config model for the current network
   * type in the finally block of readData.
   */
  long alertRate;
  /**
   * Connect-time limit in seconds; it is compared against the measured connect time in
   * milliseconds after multiplying by 1000.
   */
  long connectTimeoutThreshold;
  private DataCallback callback;
  private String url;

  /**
   * Only stores the arguments; nothing is opened until readData is called.
   */
  public HlsDownloadThread(String url, DataCallback callback)
  {
    this.url = url;
    this.callback = callback;
  }

  /**
   * Returns the callback's getResult() after a successful download when a callback is set,
   * otherwise the number of bytes read, or -1 after all attempts fail. Because this.url may be
   * rewritten during an attempt, later attempts and later calls use the updated url.
   */
  public int readData()
  {
    CdnConfigModel model = CdnStatUtils.getCdnConfigModel();
    // CDN statistics are only collected while a config model is available
    boolean statDisabled = model == null;
    // Declared outside the loop, so this state and the flags below carry over from one attempt to
    // the next. retry starts at 3 and the post-decrement test passes for 3, 2 and 1, giving
    // exactly three attempts.
    int retry = 3;
    boolean isException = false;
    boolean needUpload = false;
    int downloadedSize = 0;
    CdnStatRecord record = null;
    long connectedTime = 0L;
    float downloadSpeed = 0.0F;
    long downloadStartTime = 0L;
    while (retry-- > 0)
    {
      long startTime = System.currentTimeMillis();
      Logger.debug(XMediaplayerJNI.TAG, "DownloadThread hls readData start:" + startTime);
      Logger.debug(XMediaplayerJNI.TAG, "DownloadThread hls readData mCurrentDownloadUrl:" + this.url);
      // A new record per attempt keeps the statistics of each attempt separate; with no model,
      // record stays null and every statistics branch is skipped.
      if (!statDisabled)
        record = new CdnStatRecord();
      ByteArrayOutputStream byteStream = null;
      InputStream inputStream = null;
      HttpURLConnection connection = null;
      try
      {
        Logger.debug(XMediaplayerJNI.TAG, "HlsDownloadThread mPlayUrl:" + this.url);
        String[] urls = new String[] { this.url };
        connection = HttpUtils.getConnection(urls, null, false, false);
        // the connection helper may hand back an updated url
        this.url = urls[0];
        // A null connection ends this attempt; the finally block still runs, but continue skips
        // the report at the bottom of the loop.
        if (connection == null)
          continue;
        if (record != null)
        {
          connectedTime = System.currentTimeMillis() - startTime;
          record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          record.setUrl(this.url);
          record.setHost(CdnStatUtils.getHost(this.url));
          record.setType("play");
          record.setVia(connection.getHeaderField("via"));
        }
        // The connect time and via header are measured again here, so the stored connect time
        // includes the wait for the response status.
        int responseCode = connection.getResponseCode();
        if (record != null)
        {
          connectedTime = System.currentTimeMillis() - startTime;
          record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          record.setVia(connection.getHeaderField("via"));
          record.setStatusCode("" + responseCode);
        }
        String contentRange = connection.getHeaderField("Content-Range");
        if (!TextUtils.isEmpty(contentRange))
        {
          // "bytes <start>-<end>/<total>"
          String[] rangeParts = contentRange.split("/");
          String range;
          String total;
          // For "bytes 0-1023/4096", splitting on "/" gives "bytes 0-1023" and "4096", and
          // splitting the first part on a space gives range "0-1023" and total "4096"; any missing
          // part becomes an empty string.
          if (rangeParts.length >= 2)
          {
            String[] unitParts;
            if (!TextUtils.isEmpty(rangeParts[0]) && (unitParts = rangeParts[0].split(" ")).length >= 2)
              range = unitParts[1];
            else
              range = "";
            if (!TextUtils.isEmpty(rangeParts[1]))
              total = rangeParts[1];
            else
              total = "";
          }
          else
          {
            range = "";
            total = "";
          }
          if (record != null)
          {
            record.setRange(range);
            record.setTotalSize(total);
          }
        }
        // Any status other than 200 or 206 skips the body entirely and falls through to the report
        // check with no error type set by this attempt.
        if (responseCode == 200 || responseCode == 206)
        {
          int contentLength = connection.getContentLength();
          if (record != null)
            record.setContentLength(contentLength);
          // only segments of at most 256 KB are downloaded
          if (contentLength > 0 && contentLength <= 262144)
          {
            downloadStartTime = System.currentTimeMillis();
            inputStream = connection.getInputStream();
            String filePath = HttpUtils.getCachePath(this.url);
            Logger.debug(XMediaplayerJNI.TAG, "filePath:" + filePath);
            File file = new File(filePath);
            // A stale cache file is deleted first so the new data does not mix with older bytes.
            if (file.exists())
              file.delete();
            FileOutputStream fileStream = null;
            try
            {
              fileStream = new FileOutputStream(filePath);
            }
            catch (FileNotFoundException e)
            {
              // without a cache file the data is only kept in memory
            }
            Logger.debug(XMediaplayerJNI.TAG, "HlsDownloadThread 0");
            // The in-memory copy is only kept when someone will receive it through the callback.
            if (this.callback != null)
              byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readSize = 0;
            int read;
            while ((read = inputStream.read(buffer)) != -1)
            {
              readSize += read;
              if (byteStream != null)
                byteStream.write(buffer, 0, read);
              if (fileStream != null)
                fileStream.write(buffer, 0, read);
              // Updated inside the loop so that, if a read throws partway, the IOException handler
              // can still compute speed from the bytes already received.
              downloadedSize = readSize;
            }
            downloadedSize = readSize;
            if (record != null)
            {
              // Success needs at least one byte, so an empty body is recorded as failed even
              // though the stream ended normally.
              if (readSize > 0 && read == -1)
                record.setStatus("success");
              else
                record.setStatus("failed");
              long downloadTime = System.currentTimeMillis() - downloadStartTime;
              // Speed in KB/s: for example, 102400 bytes in 500 ms gives 100 KB / 0.5 s = 200
              // KB/s; a zero elapsed time leaves the previous speed value in place.
              if (downloadTime != 0L)
                downloadSpeed = (readSize + 0.0F) / 1024.0F / ((downloadTime + 0.0F) / 1000.0F);
              record.setDownloadSize("" + readSize);
              record.setDownloadTime("" + downloadTime);
              record.setDownloadSpeed("" + CdnStatUtils.format(downloadSpeed, true));
            }
            if (fileStream != null)
              fileStream.close();
            if (byteStream != null && this.callback != null)
            {
              this.callback.setData(byteStream.toByteArray());
              // Returning from inside try still runs the finally block, but the report below the
              // try is not reached on this path.
              return this.callback.getResult();
            }
            return readSize;
          }
          // Too large or unknown length: this attempt continues, and as with the null connection
          // case, the report step is skipped.
          Logger.debug(XMediaplayerJNI.TAG, "HlsDownloadThread fail contentLength:" + contentLength);
          continue;
        }
      }
      catch (MalformedURLException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          // The connect time is only filled in here when the failure happened before it was
          // measured.
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          record.setErrorType("cdn_connect_fail ");
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
          record.setDownloadSpeed("0.0");
          record.setDownloadSize("0");
          record.setDownloadTime("0");
          record.setStatus("failed");
        }
        Logger.debug(XMediaplayerJNI.TAG, "HlsDownloadThread MalformedURLException:" + e.toString());
      }
      catch (SocketTimeoutException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          record.setDownloadSpeed("0.0");
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          String detail;
          // A timeout with no message is classed as a socket (read) timeout and its detail is
          // prefixed with the exception text; one with a message is classed as a connect timeout.
          if (TextUtils.isEmpty(e.getMessage()))
          {
            record.setErrorType("cdn_socket_timeout");
            detail = e + CdnStatUtils.getExceptionDetail(e);
          }
          else
          {
            record.setErrorType("cdn_connect_timeout");
            detail = CdnStatUtils.getExceptionDetail(e);
          }
          record.setErrorDetail(detail);
          record.setDownloadSize("0");
          record.setDownloadTime("0");
          record.setStatus("failed");
          record.setTimeout(true);
        }
      }
      catch (UnknownHostException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          record.setErrorType("dns_fail");
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
          record.setDownloadSpeed("0.0");
          record.setDownloadSize("0");
          record.setDownloadTime("0");
          record.setStatus("failed");
        }
      }
      catch (IllegalArgumentException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          record.setErrorType("dns_fail");
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
          record.setDownloadSpeed("0.0");
          record.setDownloadSize("0");
          record.setDownloadTime("0");
          record.setStatus("failed");
        }
      }
      catch (FileNotFoundException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          record.setErrorType("system_exception");
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
          record.setDownloadSpeed("0.0");
          record.setDownloadSize("0");
          record.setDownloadTime("0");
          record.setStatus("failed");
        }
        Logger.debug(XMediaplayerJNI.TAG, "DownloadThread IOException:" + e.toString());
      }
      catch (IOException e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          // An empty speed means the failure happened before the post-download statistics were
          // written, so partial figures are computed from downloadedSize and downloadStartTime.
          if (TextUtils.isEmpty(record.getDownloadSpeed()))
          {
            long downloadTime = System.currentTimeMillis() - downloadStartTime;
            if (downloadTime != 0L)
              downloadSpeed = (downloadedSize + 0.0F) / 1024.0F / ((downloadTime + 0.0F) / 1000.0F);
            record.setDownloadSpeed("" + CdnStatUtils.format(downloadSpeed, true));
            record.setDownloadSize("" + downloadedSize);
            record.setDownloadTime("" + downloadTime);
          }
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          String message = e.getMessage();
          String errorType;
          // no space left or no permission on the device is not a CDN failure
          if (message != null && (e.getMessage().contains("ENOSPC") || e.getMessage().contains("EACCES")))
          {
            // Device errors clear the size and time so they are not counted as transfer figures.
            record.setDownloadSize("0");
            record.setDownloadTime("0");
            errorType = "system_exception";
          }
          else
          {
            errorType = "cdn_io_exception";
          }
          record.setErrorType(errorType);
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
          record.setStatus("failed");
        }
        Logger.debug(XMediaplayerJNI.TAG, "HlsDownloadThread IOException:" + e.toString());
      }
      catch (Throwable e)
      {
        isException = true;
        needUpload = true;
        if (!statDisabled && record != null)
        {
          if (TextUtils.isEmpty(record.getDownloadSpeed()))
          {
            long downloadTime = System.currentTimeMillis() - downloadStartTime;
            if (downloadTime != 0L)
              downloadSpeed = (downloadedSize + 0.0F) / 1024.0F / ((downloadTime + 0.0F) / 1000.0F);
            record.setDownloadSpeed("" + CdnStatUtils.format(downloadSpeed, true));
            record.setDownloadSize("" + downloadedSize);
            record.setDownloadTime("" + downloadTime);
          }
          if (record.getConnectedTime() <= 0.0F)
          {
            connectedTime = System.currentTimeMillis() - startTime;
            record.setConnectedTime(CdnStatUtils.format(connectedTime, false));
          }
          record.setStatus("failed");
          record.setErrorType("cdn_unknown_exception");
          record.setErrorDetail(CdnStatUtils.getExceptionDetail(e));
        }
      }
      finally
      {
        if (!statDisabled && record != null)
        {
          // An empty via header is stored as null and a missing status code as an empty string
          // before the end time is stamped.
          if (TextUtils.isEmpty(record.getVia()))
            record.setVia(null);
          if (TextUtils.isEmpty(record.getStatusCode()))
            record.setStatusCode("");
          record.setEndTime(System.currentTimeMillis());
          // Anything short of a success status, including a record that never got a status, is
          // marked failed.
          if (record.getStatus() == null || !record.getStatus().contains("success"))
            record.setStatus("failed");
          // slow connection and slow download are only checked while no exception has occurred
          if (!isException)
          {
            // Network type -1 turns statistics off for this attempt's report and for all later
            // attempts, since statDisabled is not reset.
            int netType = model.getNetType();
            if (netType == -1)
            {
              statDisabled = true;
            }
            else if (netType == 0 || netType == 1)
            {
              if (netType == 0)
              {
                this.connectTimeoutThreshold = model.getCdnNotWifiConnectTimeout();
                this.alertRate = model.getCdnNotWifiAlertRate();
              }
              else
              {
                this.connectTimeoutThreshold = model.getCdnWifiConnectTimeout();
                this.alertRate = model.getCdnWifiAlertRate();
                this.connectTimeoutThreshold = 0L;
              }
              // With a threshold of 3 seconds, a connect time above 3000 ms is flagged as slow;
              // only when the connection was fast enough is the download speed checked against
              // alertRate.
              if (connectedTime > this.connectTimeoutThreshold * 1000L)
              {
                record.setErrorType("cdn_connected_too_slow");
                record.setErrorDetail("connected_time=" + CdnStatUtils.format(connectedTime, false)
                    + "s, connected_time_threshold=" + this.connectTimeoutThreshold + "s");
                needUpload = true;
              }
              else if (this.alertRate > downloadSpeed)
              {
                record.setErrorType("cdn_download_too_slow");
                record.setErrorDetail("download_speed=" + CdnStatUtils.format(downloadSpeed, true)
                    + "KB/s, download_speed_threshold=" + this.alertRate + "KB/s");
                needUpload = true;
              }
            }
          }
        }
        // Disconnecting first and then closing the streams; close failures are ignored so cleanup
        // never replaces the result or the original exception.
        if (connection != null)
          connection.disconnect();
        if (inputStream != null)
        {
          try
          {
            inputStream.close();
          }
          catch (IOException e)
          {
          }
        }
        if (byteStream != null)
        {
          try
          {
            byteStream.close();
          }
          catch (IOException e)
          {
          }
        }
        Logger.debug(XMediaplayerJNI.TAG, "DownloadThread hls readData end:" + (System.currentTimeMillis() - startTime));
      }
      // Reached only when the attempt ran through to the end or an exception was caught. Reporting
      // needs an enabled record, a failure or slow flag, and both an error type and detail.
      if (record != null && needUpload && !statDisabled && !TextUtils.isEmpty(record.getErrorType())
          && !TextUtils.isEmpty(record.getErrorDetail()))
        CdnStatUtils.report(record, model);
    }
    // All three attempts ended without returning data.
    return -1;
  }
}
