package unnamed;

import android.os.Environment;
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
  private String filePath;

  public TempCardDataStore()
  {
    this.filePath = (Environment.getExternalStorageDirectory() + File.separator + "xgd_yinshang.xml");
  }

  public InputStream openStream()
  {
    File localFile = new File(this.filePath);
    if (!localFile.exists())
      return null;
    try
    {
      FileInputStream localFileInputStream = new FileInputStream(localFile);
      return localFileInputStream;
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      localFileNotFoundException.printStackTrace();
    }
    return null;
  }

  public Hashtable<String, String> readData()
    throws Exception
  {
    InputStream localInputStream1 = openStream();
    if (localInputStream1 == null)
      return null;
    InputStream localInputStream2 = openStream();
    if (localInputStream2 == null)
      return null;
    Hashtable localHashtable = null;
    XmlPullParser localXmlPullParser = Xml.newPullParser();
    localXmlPullParser.setInput(localInputStream2, "UTF-8");
    int i = localXmlPullParser.getEventType();
    while (i != 1)
    {
      switch (i)
      {
      default:
        break;
      case 0:
        localHashtable = new Hashtable();
        break;
      case 2:
        if (localXmlPullParser.getName().equals("orderId"))
        {
          localXmlPullParser.next();
          localHashtable.put("orderId", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("authData"))
        {
          localXmlPullParser.next();
          localHashtable.put("authData", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("deviceId"))
        {
          localXmlPullParser.next();
          localHashtable.put("deviceId", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("trackKsn"))
        {
          localXmlPullParser.next();
          localHashtable.put("trackKsn", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("pbocKsn"))
        {
          localXmlPullParser.next();
          localHashtable.put("pbocKsn", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("pinKsn"))
        {
          localXmlPullParser.next();
          localHashtable.put("pinKsn", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("cardSeqNum"))
        {
          localXmlPullParser.next();
          localHashtable.put("cardSeqNum", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("encPIN"))
        {
          localXmlPullParser.next();
          localHashtable.put("encPIN", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("icData"))
        {
          localXmlPullParser.next();
          localHashtable.put("icData", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("mark"))
        {
          localXmlPullParser.next();
          localHashtable.put("mark", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("PAN"))
        {
          localXmlPullParser.next();
          localHashtable.put("PAN", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("encTrack2Ex"))
        {
          localXmlPullParser.next();
          localHashtable.put("encTrack2Ex", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("errCode"))
        {
          localXmlPullParser.next();
          localHashtable.put("errCode", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("errInfo"))
        {
          localXmlPullParser.next();
          localHashtable.put("errInfo", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("scriptData"))
        {
          localXmlPullParser.next();
          localHashtable.put("scriptData", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("tcData"))
        {
          localXmlPullParser.next();
          localHashtable.put("tcData", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("expiryDate"))
        {
          localXmlPullParser.next();
          localHashtable.put("expiryDate", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("serviceCode"))
        {
          localXmlPullParser.next();
          localHashtable.put("serviceCode", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("cardholderName"))
        {
          localXmlPullParser.next();
          localHashtable.put("cardholderName", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        else if (localXmlPullParser.getName().equals("encTrack2RSA"))
        {
          localXmlPullParser.next();
          localHashtable.put("encTrack2RSA", localXmlPullParser.getEventType() == 4 ? localXmlPullParser.getText() : "");
        }
        break;
      }
      i = localXmlPullParser.next();
    }
    return localHashtable;
  }

  public boolean saveData(Hashtable<String, String> paramHashtable)
  {
    if ((paramHashtable == null) || (paramHashtable.size() == 0))
      return false;
    StringWriter localStringWriter = new StringWriter();
    if (tempFileExists())
      deleteTempFile();
    FileOutputStream localFileOutputStream = null;
    OutputStreamWriter localOutputStreamWriter = null;
    try
    {
      XmlSerializer localXmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
      localXmlSerializer.setOutput(localStringWriter);
      localXmlSerializer.startDocument("utf-8", true);
      localXmlSerializer.startTag(null, "orderId");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("orderId")) ? "" : paramHashtable.get("orderId"));
      localXmlSerializer.endTag(null, "orderId");
      localXmlSerializer.startTag(null, "authData");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("authData")) ? "" : paramHashtable.get("authData"));
      localXmlSerializer.endTag(null, "authData");
      localXmlSerializer.startTag(null, "deviceId");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("deviceId")) ? "" : paramHashtable.get("deviceId"));
      localXmlSerializer.endTag(null, "deviceId");
      localXmlSerializer.startTag(null, "trackKsn");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("trackKsn")) ? "" : paramHashtable.get("trackKsn"));
      localXmlSerializer.endTag(null, "trackKsn");
      localXmlSerializer.startTag(null, "pbocKsn");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("pbocKsn")) ? "" : paramHashtable.get("pbocKsn"));
      localXmlSerializer.endTag(null, "pbocKsn");
      localXmlSerializer.startTag(null, "pinKsn");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("pinKsn")) ? "" : paramHashtable.get("pinKsn"));
      localXmlSerializer.endTag(null, "pinKsn");
      localXmlSerializer.startTag(null, "cardSeqNum");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("cardSeqNum")) ? "" : paramHashtable.get("cardSeqNum"));
      localXmlSerializer.endTag(null, "cardSeqNum");
      localXmlSerializer.startTag(null, "encPIN");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("encPIN")) ? "" : paramHashtable.get("encPIN"));
      localXmlSerializer.endTag(null, "encPIN");
      localXmlSerializer.startTag(null, "icData");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("icData")) ? "" : paramHashtable.get("icData"));
      localXmlSerializer.endTag(null, "icData");
      localXmlSerializer.startTag(null, "mark");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("mark")) ? "" : paramHashtable.get("mark"));
      localXmlSerializer.endTag(null, "mark");
      localXmlSerializer.startTag(null, "PAN");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("PAN")) ? "" : paramHashtable.get("PAN"));
      localXmlSerializer.endTag(null, "PAN");
      localXmlSerializer.startTag(null, "encTrack2Ex");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("encTrack2Ex")) ? "" : paramHashtable.get("encTrack2Ex"));
      localXmlSerializer.endTag(null, "encTrack2Ex");
      localXmlSerializer.startTag(null, "errCode");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("errCode")) ? "" : paramHashtable.get("errCode"));
      localXmlSerializer.endTag(null, "errCode");
      localXmlSerializer.startTag(null, "errInfo");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("errInfo")) ? "" : paramHashtable.get("errInfo"));
      localXmlSerializer.endTag(null, "errInfo");
      localXmlSerializer.startTag(null, "scriptData");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("scriptData")) ? "" : paramHashtable.get("scriptData"));
      localXmlSerializer.endTag(null, "scriptData");
      localXmlSerializer.startTag(null, "tcData");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("tcData")) ? "" : paramHashtable.get("tcData"));
      localXmlSerializer.endTag(null, "tcData");
      localXmlSerializer.startTag(null, "expiryDate");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("expiryDate")) ? "" : paramHashtable.get("expiryDate"));
      localXmlSerializer.endTag(null, "expiryDate");
      localXmlSerializer.startTag(null, "serviceCode");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("serviceCode")) ? "" : paramHashtable.get("serviceCode"));
      localXmlSerializer.endTag(null, "serviceCode");
      localXmlSerializer.startTag(null, "cardholderName");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("cardholderName")) ? "" : paramHashtable.get("cardholderName"));
      localXmlSerializer.endTag(null, "cardholderName");
      localXmlSerializer.startTag(null, "encTrack2RSA");
      localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("encTrack2RSA")) ? "" : paramHashtable.get("encTrack2RSA"));
      localXmlSerializer.endTag(null, "encTrack2RSA");
      localXmlSerializer.endDocument();
      localFileOutputStream = new FileOutputStream(this.filePath);
      localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream);
      localOutputStreamWriter.write(localStringWriter.toString());
      localOutputStreamWriter.close();
      localFileOutputStream.close();
      return true;
    }
    catch (IOException localIOException)
    {
      return false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
    finally
    {
      try
      {
        if (localOutputStreamWriter != null)
          localOutputStreamWriter.close();
        if (localFileOutputStream != null)
          localFileOutputStream.close();
      }
      catch (IOException localIOException2)
      {
        localIOException2.printStackTrace();
      }
    }
  }

  public boolean deleteTempFile()
  {
    File localFile = new File(this.filePath);
    if (!localFile.exists())
    {
      SwipeLogger.log("UMSSwipeICCImpl", "临时文件存在结果：" + localFile.exists());
      return false;
    }
    try
    {
      if (localFile.isFile())
        localFile.delete();
      return true;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }

  public boolean tempFileExists()
  {
    return new File(this.filePath).exists();
  }
}
