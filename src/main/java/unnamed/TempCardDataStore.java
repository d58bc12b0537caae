/*
 * Persists one card-transaction record as a flat XML file in the app's private files directory and
 * reads it back as a string map. saveData deletes any existing file, then writes a fixed list of
 * twenty keys as elements in a set order. readData walks the file with a pull parser and maps each
 * recognized element name to its text. The only shared state is the file path fixed at
 * construction; tempFileExists and deleteTempFile act on that same path, and saveData calls both
 * before writing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class TempCardDataStore
{
  /**
   * Absolute path of the backing file, set once in the constructor; each method builds a fresh
   * File from it, so nothing about existence is cached between calls.
   */
  private String filePath;

  public TempCardDataStore(Context context)
  {
    // Joins the app's internal files directory with a fixed name, so every instance created from a
    // Context of the same app targets the same file.
    this.filePath = (context.getFilesDir() + File.separator + "xgd_yinshang.xml");
  }

  /**
   * Returns a new stream over the backing file, or null when the file is missing or cannot be
   * opened; the caller owns the returned stream.
   */
  public InputStream openStream()
  {
    File file = new File(this.filePath);
    // Checking existence first makes a missing file return null quietly, without the stack trace
    // printed on the exception path.
    if (!file.exists())
      return null;
    try
    {
      return new FileInputStream(file);
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null when the file is absent; otherwise returns a table keyed by element name. Parser
   * failures propagate as the declared Exception.
   */
  public Hashtable<String, String> readData()
    throws Exception
  {
    // This first open serves only as an existence check before the stream that is actually parsed.
    InputStream probe = openStream();
    if (probe == null)
      return null;
    InputStream in = openStream();
    if (in == null)
      return null;
    Hashtable table = null;
    XmlPullParser parser = Xml.newPullParser();
    // Decodes as UTF-8, the encoding saveData declares in the document header.
    parser.setInput(in, "UTF-8");
    int eventType = parser.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT)
    {
      switch (eventType)
      {
      default:
        break;
      // START_DOCUMENT is the parser's first event, so the table exists before any START_TAG case
      // calls put on it.
      case XmlPullParser.START_DOCUMENT:
        table = new Hashtable();
        break;
      // For a recognized name the parser is advanced one event. If the element has text, that text
      // is stored. For an empty element such as <PAN></PAN> the next event is END_TAG, so "" is
      // stored. Unrecognized names are skipped, and a repeated element overwrites the earlier
      // value.
      case XmlPullParser.START_TAG:
        if (parser.getName().equals("orderId"))
        {
          parser.next();
          table.put("orderId", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("authData"))
        {
          parser.next();
          table.put("authData", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("deviceId"))
        {
          parser.next();
          table.put("deviceId", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("trackKsn"))
        {
          parser.next();
          table.put("trackKsn", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("pbocKsn"))
        {
          parser.next();
          table.put("pbocKsn", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("pinKsn"))
        {
          parser.next();
          table.put("pinKsn", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("cardSeqNum"))
        {
          parser.next();
          table.put("cardSeqNum", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("encPIN"))
        {
          parser.next();
          table.put("encPIN", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("icData"))
        {
          parser.next();
          table.put("icData", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("mark"))
        {
          parser.next();
          table.put("mark", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("PAN"))
        {
          parser.next();
          table.put("PAN", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("encTrack2Ex"))
        {
          parser.next();
          table.put("encTrack2Ex", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("errCode"))
        {
          parser.next();
          table.put("errCode", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("errInfo"))
        {
          parser.next();
          table.put("errInfo", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("scriptData"))
        {
          parser.next();
          table.put("scriptData", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("tcData"))
        {
          parser.next();
          table.put("tcData", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("expiryDate"))
        {
          parser.next();
          table.put("expiryDate", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("serviceCode"))
        {
          parser.next();
          table.put("serviceCode", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("cardholderName"))
        {
          parser.next();
          table.put("cardholderName", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        else if (parser.getName().equals("encTrack2RSA"))
        {
          parser.next();
          table.put("encTrack2RSA", parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
        }
        break;
      }
      // After a recognized tag, the inner next() has already consumed the text, so this step moves
      // on to that element's END_TAG.
      eventType = parser.next();
    }
    return table;
  }

  /**
   * Writes the table as XML, replacing the file. Returns false for a null or empty table without
   * touching the file, and returns false on any failure during writing.
   */
  public boolean saveData(Hashtable<String, String> table)
  {
    if ((table == null) || (table.size() == 0))
      return false;
    // The XML is built in memory, and the file is only opened once serialization finishes. Because
    // the old file is deleted first, a failure after that deletion leaves no file at all.
    StringWriter writer = new StringWriter();
    if (tempFileExists())
      deleteTempFile();
    FileOutputStream fileOut = null;
    OutputStreamWriter out = null;
    try
    {
      // Elements are always emitted in this fixed order whatever the table holds. Keys outside
      // these twenty are not written.
      XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
      serializer.setOutput(writer);
      // Declares utf-8 encoding with standalone set to true.
      serializer.startDocument("utf-8", true);
      serializer.startTag(null, "orderId");
      // TextUtils.isEmpty treats null and "" alike, so a missing key writes an empty element and
      // text() never receives null. readData then returns "" for it.
      serializer.text(TextUtils.isEmpty(table.get("orderId")) ? "" : table.get("orderId"));
      serializer.endTag(null, "orderId");
      serializer.startTag(null, "authData");
      serializer.text(TextUtils.isEmpty(table.get("authData")) ? "" : table.get("authData"));
      serializer.endTag(null, "authData");
      serializer.startTag(null, "deviceId");
      serializer.text(TextUtils.isEmpty(table.get("deviceId")) ? "" : table.get("deviceId"));
      serializer.endTag(null, "deviceId");
      serializer.startTag(null, "trackKsn");
      serializer.text(TextUtils.isEmpty(table.get("trackKsn")) ? "" : table.get("trackKsn"));
      serializer.endTag(null, "trackKsn");
      serializer.startTag(null, "pbocKsn");
      serializer.text(TextUtils.isEmpty(table.get("pbocKsn")) ? "" : table.get("pbocKsn"));
      serializer.endTag(null, "pbocKsn");
      serializer.startTag(null, "pinKsn");
      serializer.text(TextUtils.isEmpty(table.get("pinKsn")) ? "" : table.get("pinKsn"));
      serializer.endTag(null, "pinKsn");
      serializer.startTag(null, "cardSeqNum");
      serializer.text(TextUtils.isEmpty(table.get("cardSeqNum")) ? "" : table.get("cardSeqNum"));
      serializer.endTag(null, "cardSeqNum");
      serializer.startTag(null, "encPIN");
      serializer.text(TextUtils.isEmpty(table.get("encPIN")) ? "" : table.get("encPIN"));
      serializer.endTag(null, "encPIN");
      serializer.startTag(null, "icData");
      serializer.text(TextUtils.isEmpty(table.get("icData")) ? "" : table.get("icData"));
      serializer.endTag(null, "icData");
      serializer.startTag(null, "mark");
      serializer.text(TextUtils.isEmpty(table.get("mark")) ? "" : table.get("mark"));
      serializer.endTag(null, "mark");
      serializer.startTag(null, "PAN");
      serializer.text(TextUtils.isEmpty(table.get("PAN")) ? "" : table.get("PAN"));
      serializer.endTag(null, "PAN");
      serializer.startTag(null, "encTrack2Ex");
      serializer.text(TextUtils.isEmpty(table.get("encTrack2Ex")) ? "" : table.get("encTrack2Ex"));
      serializer.endTag(null, "encTrack2Ex");
      serializer.startTag(null, "errCode");
      serializer.text(TextUtils.isEmpty(table.get("errCode")) ? "" : table.get("errCode"));
      serializer.endTag(null, "errCode");
      serializer.startTag(null, "errInfo");
      serializer.text(TextUtils.isEmpty(table.get("errInfo")) ? "" : table.get("errInfo"));
      serializer.endTag(null, "errInfo");
      serializer.startTag(null, "scriptData");
      serializer.text(TextUtils.isEmpty(table.get("scriptData")) ? "" : table.get("scriptData"));
      serializer.endTag(null, "scriptData");
      serializer.startTag(null, "tcData");
      serializer.text(TextUtils.isEmpty(table.get("tcData")) ? "" : table.get("tcData"));
      serializer.endTag(null, "tcData");
      serializer.startTag(null, "expiryDate");
      serializer.text(TextUtils.isEmpty(table.get("expiryDate")) ? "" : table.get("expiryDate"));
      serializer.endTag(null, "expiryDate");
      serializer.startTag(null, "serviceCode");
      serializer.text(TextUtils.isEmpty(table.get("serviceCode")) ? "" : table.get("serviceCode"));
      serializer.endTag(null, "serviceCode");
      serializer.startTag(null, "cardholderName");
      serializer.text(TextUtils.isEmpty(table.get("cardholderName")) ? "" : table.get("cardholderName"));
      serializer.endTag(null, "cardholderName");
      serializer.startTag(null, "encTrack2RSA");
      serializer.text(TextUtils.isEmpty(table.get("encTrack2RSA")) ? "" : table.get("encTrack2RSA"));
      serializer.endTag(null, "encTrack2RSA");
      serializer.endDocument();
      // Opening with FileOutputStream creates the file or truncates it. The writer uses the
      // platform default charset, which is UTF-8 on Android and matches the declared encoding.
      fileOut = new FileOutputStream(this.filePath);
      out = new OutputStreamWriter(fileOut);
      out.write(writer.toString());
      // Both streams are closed here on success. The finally block closes them again, which covers
      // the failure paths.
      out.close();
      fileOut.close();
      return true;
    }
    catch (IOException e)
    {
      // I/O failures return false without logging, while any other exception also prints its stack
      // trace.
      return false;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        // The writer is closed before the stream it wraps. This runs on every exit path, including
        // after a successful return.
        if (out != null)
          out.close();
        if (fileOut != null)
          fileOut.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns false when the path does not exist. Otherwise it deletes the entry only if it is a
   * regular file, and returns true whenever the path existed, whatever delete() reports.
   */
  public boolean deleteTempFile()
  {
    File file = new File(this.filePath);
    if (!file.exists())
    {
      // Logs the existence flag under a fixed tag; on this branch the flag is always false.
      SwipeLogger.log("UMSSwipeICCImpl", "临时文件存在结果：" + file.exists());
      return false;
    }
    try
    {
      if (file.isFile())
        file.delete();
      return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Tests only whether the path exists, so a directory at that path also counts.
   */
  public boolean tempFileExists()
  {
    return new File(this.filePath).exists();
  }
}
