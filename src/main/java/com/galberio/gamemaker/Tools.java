/*
 * Static helpers for the game shell: timestamped appends to a log file on external storage, date
 * and number parsing that falls back to null or zero instead of throwing, string splitting and
 * slicing by delimiters, hex and digest encodings, and reading a whole file or one zip entry into
 * a byte array. Each date method builds its own SimpleDateFormat, so no formatter instance is
 * shared between callers. splitStrToStrArr2 builds on splitStr and addToStrArr2, and HmacSHA256
 * builds on byteArrayToHexString.
 */
package com.galberio.gamemaker;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tools {
	private static final String TAG = Tools.class.getSimpleName()+" ";
	
	public static boolean gameRunning=false;
	/**
	 * Appends one entry to logs/fileName under the external storage root, creating the folder and
	 * the file when they are missing. Each entry is wrapped in CRLF pairs and starts with the
	 * current "yyyy-MM-dd HH:mm:ss" time and "--:", so two calls leave a blank line between
	 * entries. Any exception is only written to logcat, and the call returns normally.
	 */
	public static void log2File(String fileName,String fileStr){
		
		try{
			String path=Environment.getExternalStorageDirectory()+"/logs/";
			File logDir=new File(path);
			if(!logDir.exists()){
				
				logDir.mkdirs();
			}
			String abPath=Environment.getExternalStorageDirectory()+"/logs/"+fileName;
			File logFile=new File(abPath);
			if(!logFile.exists())
				logFile.createNewFile();
			
			String strWriteContent="\r\n"+Tools.getCurrentDateTimeStr()+"--:"+fileStr+"\r\n";
			
			try(FileOutputStream fout=new FileOutputStream(logFile,true)){
				byte[] bytes = strWriteContent.getBytes("UTF-8");
				fout.write(bytes);
			}
		}
		catch(Exception e){
			Log.v(TAG,"log2File()"+e.toString());
		}
	}
	
	
	//************************************************************
	//* 描  述：获取当前日期，时间
	//* 返回值：String
	//************************************************************
	public static String getCurrentDateTimeStr()
	{
		Date d = new Date();
		// The pattern-only constructor uses the device's default locale and time zone, so the text
		// is local time.
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}
	
	//************************************************************
	//* 描  述：获取当前日期
	//* 返回值：String
	//************************************************************
	public static String getCurrentDateStr()
	{
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd");
		return sdf.format(d);
	}
	
	public static Date str2date(String src)
	{
		return str2date(src,"yyyy-MM-dd HH:mm:ss");
	}
	
	//************************************************************
	//* 描  述：字符串转日期
	//* 参  数：src 源字符串
	//* 返回值：Date
	//************************************************************
	public static Date str2date(String src,String pattern)
	{
		Date d = null;
		// null and "" return null at once. A parse failure also returns null rather than throwing,
		// so callers must check for null.
		if(src==null) return d;
		if(src.equals("")) return d;
		try
		{
			SimpleDateFormat fmt = new SimpleDateFormat(pattern);
			d = fmt.parse(src);
		}
		catch(Exception e)
		{
			d = null;
		}
		return d;
	}
	
	//************************************************************
	//* 描  述：日期对象转换为字符串
	//* 参  数：src 日期对象
	//* 返回值：String
	//************************************************************
	public static String date2str(Date src)
	{
		if(src==null) return null;
		SimpleDateFormat fmt = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return fmt.format(src);
	}
	
	public static boolean intArrContain(int[] arr,int num)
	{
		// A null array counts as empty, because the loop condition fails at once and the method
		// returns false.
		for(int i=0;arr!=null&&i<arr.length;i++)
		{
			if(arr[i]==num)
				return true;
		}
		return false;
	}
	
	public static boolean strArrContain(String[] arr,String str)
	{
		for(int i=0;arr!=null&&i<arr.length;i++)
		{
			if(arr[i].equals(str))
				return true;
		}
		return false;
	}
	public static String getSdRootPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	}
	
	
	//************************************************************
	//* 描  述：计算当前时间与指定时间的差值，单位由 units（Calendar 字段）决定
	//* 参  数：strTime, units
	//* 返回值：float 时间间隔
	//************************************************************
	public static float timeDiff(String strTime,int units)
	{
		// Returns how long ago strTime was, read as "yyyy-MM-dd HH:mm:ss", divided by the unit for
		// units. The result is negative for a future time and 0 for null, empty or unparsable
		// text. Any Calendar field other than the four handled leaves the unit at 1, which gives
		// milliseconds. Example: a time 90 minutes ago with Calendar.HOUR gives 5,400,000 /
		// 3,600,000 = 1.5.
		float fReturn = 0;
		if(strTime==null||strTime.equals("")) return fReturn;
		Date d = Tools.str2date(strTime);
		if(d==null) return fReturn;
		Date dn = new Date();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		Calendar calendarn = Calendar.getInstance();
		calendarn.setTime(dn);
		
		long diff = calendarn.getTimeInMillis() - calendar.getTimeInMillis();
		
		long unit = 1;
		
		if(units==Calendar.DAY_OF_YEAR){
			//以 天 为单位
			unit = 1000*60*60*24;
		}else if(units==Calendar.HOUR||units==Calendar.HOUR_OF_DAY){
			//以 小时 为单位
			unit = 1000*60*60;
		}else if(units==Calendar.MINUTE){
			//以 分钟 为单位
			unit = 1000*60;
		}else if(units==Calendar.SECOND){
			//以 秒 为单位
			unit = 1000;
		}
		
		 
		fReturn = (float)diff / unit;			
		return fReturn;
	}
	
	//************************************************************
	//* 描  述：分解字符串
	//* 参  数：strContent,strSplitter
	//* 返回值：String[]
	//************************************************************
	public static String[] splitStr(String strContent,String strSplitter)
	{
		// A null splitter returns the whole content as one element. Otherwise one leading splitter
		// is dropped. "." and "|" are escaped because split takes a regular expression, and any
		// other splitter is used as a regex exactly as given. Example: ",a,b," split by "," gives
		// {"a","b"}, because String.split also drops trailing empty strings.
		if(strSplitter==null)
			return new String[]{strContent};
		if(strContent.startsWith(strSplitter))
			strContent=strContent.substring(strSplitter.length());
		return strSplitter.equals(".")?strContent.split("\\."):strSplitter.equals("|")?strContent.split("\\|"):strContent.split(strSplitter);
	}
	
	public static final String[] addToStrArr(String[] src, String dest) {
		// Returns a new array one element longer with dest last, and leaves src unchanged. A null
		// src starts a one-element array. Each call copies every existing element, and
		// addToStrArr2 copies row references the same way.
		if (src == null) {
			return new String[] { dest };
		}

		String[] newArray = new String[src.length + 1];
		System.arraycopy(src, 0, newArray, 0, src.length);

		newArray[newArray.length - 1] = dest;

		return newArray;
	}
	
	public static final String[][] addToStrArr2(String[][] src, String[] dest) {
		if (src == null) {
			return new String[][] { dest };
		}

		String[][] newArray = new String[src.length + 1][];
		System.arraycopy(src, 0, newArray, 0, src.length);

		newArray[newArray.length - 1] = dest;

		return newArray;
	}
	
	public static final String[][] splitStrToStrArr2(String src, String sep1,String sep2) {
		// Splits src into rows by sep1, then splits each row by sep2, with splitStr's rules at
		// both levels. Example: "1,2;3,4" with ";" and "," gives {{"1","2"},{"3","4"}}. Rows can
		// differ in length.
		if (src == null) {
			return null;
		}

		String[][] rlt = null;

		String[] arr1 = Tools.splitStr(src, sep1);

		if (arr1 != null)
			for (int i = 0; i < arr1.length; i++) {
				rlt = Tools.addToStrArr2(rlt,
						Tools.splitStr(arr1[i], sep2));
			}

		return rlt;
	}

	public static final String getSubString(String src, String startTag,
			String endTag) {
		// Returns the text between the first startTag and the next endTag after it. It returns
		// null when src is null or empty or when a tag is not found. A null startTag means from
		// the start, and a null endTag means to the end. Example: "a[b]c" with "[" and "]" finds
		// start 1, searches for "]" from 2 and finds it at 3, so the result is "b".
		String rlt = null;

		if (src == null || src.equals("")) {
			return rlt;
		}

		int start = 0;
		int end = 0;

		if (startTag != null) {
			start = src.indexOf(startTag);
		} else {
			start = 0;
		}

		if (start > -1) {
			if (endTag == null) {
				if (startTag != null) {
					rlt = src.substring(start + startTag.length());
				} else {
					rlt = src;
				}
			} else {
				end = src.indexOf(endTag, startTag != null ? start + startTag.length() : start);
				if (end > -1) {
					if (startTag != null) {
						rlt = src.substring(start + startTag.length(), end);
					} else {
						rlt = src.substring(0, end);
					}
				}
			}
		}

		return rlt;
	}

	

	public static final int str2int(String str) {
		// Returns 0 for null, empty or unparsable text. A "0x" or "0X" prefix is read as hex, and
		// a value above Integer.MAX_VALUE is parsed as a long and then narrowed, so "0xFFFFFFFF"
		// becomes -1. Text with a dot is parsed as a double and truncated toward zero, so "-2.7"
		// gives -2.
		int rlt = 0;

		if (str == null || str.equals("")) {
			return rlt;
		}

		try {
			if (str.startsWith("0x") || str.startsWith("0X")) {
				try {
					rlt = Integer.parseInt(str.substring(2), 16);
				} catch (Exception e) {
					rlt = (int) Long.parseLong(str.substring(2), 16);
				}
			} else {
				if (str.indexOf(".") != -1) {
					rlt = (int) Double.parseDouble(str);
				} else {
					rlt = Integer.parseInt(str);
				}
			}
		} catch (Exception e) {

		}

		return rlt;
	}

	public static final long str2long(String str) {
		// Gives the same 0 fallback as str2int, but has no double path, so decimal text containing
		// a dot also gives 0.
		long rlt = 0;

		if (str == null || str.equals("")) {
			return rlt;
		}

		try {
			if (str.startsWith("0x") || str.startsWith("0X")) {
				rlt = Long.parseLong(str.substring(2), 16);
			} else {
				rlt = Long.parseLong(str);
			}
		} catch (Exception e) {

		}

		return rlt;
	}

	public static final float str2float(String str) {
		float rlt = 0;

		if (str == null || str.equals("")) {
			return rlt;
		}

		try {
			rlt = Float.parseFloat(str);
		} catch (Exception e) {

		}

		return rlt;
	}



	public static String strTable[] = { "0", "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "A", "B", "C", "D", "E", "F" };

	public static String bytes2Hex(byte[] data) {
		String strReturn = "";

		// Writes two uppercase digits per byte, high nibble first. The byte is sign-extended, so
		// the mask after the unsigned shift keeps only bits 4 to 7; for example (byte)0xA5 gives
		// "A5". An empty array gives "".
		for (int i = 0; i < data.length; i++) {
			strReturn += strTable[data[i] >>> 4 & 0xf];
			strReturn += strTable[data[i] & 0xf];
		}

		return strReturn;
	}

	public static byte[] hex2Bytes(String s) {
		// Reverses bytes2Hex and accepts either letter case. It returns null for null, blank or
		// odd-length input. Each pair of characters becomes one byte, so "0aFF" gives {0x0A,
		// (byte)0xFF}, and a pair that is not hex throws NumberFormatException.
		if (s == null || s.trim().length() == 0 || s.trim().length() % 2 != 0)
			return null;

		int nLen = s.length() / 2;

		byte[] b = new byte[nLen];

		for (int i = 0; i < nLen; i++) {
			int m = i * 2;
			int n = m + 2;
			int byte0 = Integer.parseInt(s.substring(m, n), 16);
			b[i] = (byte) (byte0 & 0xff);
		}

		return b;
	}

	public static byte[] getFixLenStr(String pcData, int size) {
		// Returns exactly size bytes of pcData's UTF-8 encoding. Longer text is cut at size bytes,
		// and shorter text is zero-padded; for example, "ab" with size 4 gives {'a','b',0,0}. A
		// cut can fall inside a multi-byte character.
		try {
			byte[] tempData = pcData.getBytes("UTF-8");
			byte[] byts = new byte[size];

			int len = Math.min(tempData.length, size);

			if (len > 0)
				System.arraycopy(tempData, 0, byts, 0, len);

			return byts;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean strIsNullOrEmpty(String str) {
		// Also returns true for the literal text "null" in any letter case, such as "NULL".
		return str==null||"".equals(str)||"null".equalsIgnoreCase(str);
	}
	
	/**
	 * 获得一个16进制MD5加密
	 * @param string 需要加密的字符串
	 * @return 
	 */
	public static String MD5(String string)
    {
        // Hashes the UTF-8 bytes of string and returns 32 uppercase hex characters through
        // encodeHex. Both checked exceptions are rethrown as IllegalStateException.
        MessageDigest digest=null;
        try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("System doesn't support MD5 algorithm.");
		}
		try {
			digest.update(string.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("System doesn't support your  EncodingException.");
		}

        return new String(encodeHex(digest.digest()));
     }

    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
   
    public static char[] encodeHex(byte[] data) {
           
            int l = data.length;
           
            // Output is twice the input length. Masking with 0xF0 before the shift drops the sign
            // extension of negative bytes.
            char[] out = new char[l << 1];
           
            // two characters form the hex value.
            for (int i = 0, j = 0; i < l; i++) {
                    out[j++] = DIGITS[(0xF0 & data[i]) >>> 4 ];
                    out[j++] = DIGITS[ 0x0F & data[i] ];
            }
           
            return out;
    }

	private static final String HMAC_256_ALGORITHM = "HmacSHA256";
	
	/**
	 * 使用HMAC-SHA256进行消息签名.
	 * @param data
	 * @param key
	 * @return
	 */
	public static String HmacSHA256(String data, String key) {  
        // Uses key's bytes as the HMAC-SHA256 key and signs data's bytes, both encoded in the
        // platform default charset. It returns 64 lowercase hex characters. Any exception,
        // including one from a null argument, is printed and yields null.
        try  {
        	//生成一个HMAC-SHA256格式的密钥  
            Mac sha256_HMAC = Mac.getInstance(HMAC_256_ALGORITHM);  
            SecretKeySpec secret_key = new SecretKeySpec(key.getBytes(), sha256_HMAC.getAlgorithm());  
            sha256_HMAC.init(secret_key);  
            
            //使用HmacSHA256进行消息签名  
            byte[] array = sha256_HMAC.doFinal(data.getBytes());  
              
            //转换为16进制字符串  
            return byteArrayToHexString(array); 
        }catch (Exception e) {
          e.printStackTrace();
           System.out.println("Error HmacSHA256 ===========" + e.getMessage());
           return null;
        }
        
    }
	
	private static String byteArrayToHexString(byte[] b){
        StringBuilder sb = new StringBuilder(); 
        for(int i=0;b!=null && i<b.length;i++){
            // The & 0XFF gives the unsigned value 0 to 255, so toHexString never sees a negative
            // int. One-digit results get a leading zero, so 0x0A becomes "0a".
            String stmp = Integer.toHexString(b[i] & 0XFF);
            if(stmp.length()==1){
                sb.append('0');
                sb.append(stmp);
            }
            else{
                 sb.append(stmp);
            }
        }
        return sb.toString().toLowerCase();
    }
	
    //获取文件字节数组
    public static byte[] getBytesFromFile(File f){  
        // Returns null when f is null or missing or when reading fails. Otherwise it reads the
        // whole file in 4096-byte chunks, and try-with-resources closes the stream.
        if (f==null||!f.exists()){  
            return null;  
        }  
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(f))) {  
            ByteArrayOutputStream out = new ByteArrayOutputStream();  
            byte[] buffer = new byte[4096];  
            int n = -1;  
            while ((n = in.read(buffer)) != -1) {  
                out.write(buffer, 0, n);  
            }  
            out.close();  
            return out.toByteArray();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return null;  
    } 
    
	/**
	 * 从zip包中读取第一个名称包含指定字符串的文件内容
	 * @param strZipPath zip包路径
	 * @param strEntryName zip中文件名称
	 * @return 文件内容，未找到或出错时为null
	 */
	public static byte[] readBytesFromZipFile(String strZipPath, String strEntryName) 
	{	
		byte[] rslt = null;
		
		//FileInputStream（建立文件到磁盘链接）
		//ZipInputStream（建立磁盘到解压缩链接）
		//两者在try结束时关闭，出错时也一样
		try (FileInputStream fi = new FileInputStream(new File(strZipPath));
				ZipInputStream zi = new ZipInputStream(fi)) {
			//通过一个循环遍历所有文件或文件夹
			ZipEntry entry = null;
			
			int size = 0;
			byte[] buf = new byte[1024 * 10];
			
			// Reads the archive entry by entry without loading all of it. The name test is a
			// substring match on the entry path, so the search strEntryName "main.min.js" would
			// also match "assets/game/js/main.min.js".
			while ((entry = zi.getNextEntry()) != null) {
				//判断是否为文件夹
				if(!entry.isDirectory()) {
					//包含文件
					if(entry.getName().contains(strEntryName)) {
						//创建输出流
						ByteArrayOutputStream o = new ByteArrayOutputStream();
						
						//循环读写
						while ((size = zi.read(buf, 0, buf.length)) > -1) {
							o.write(buf, 0, size);
						}
						rslt = o.toByteArray(); 
						
						break;
					}
				}
			}
			
			zi.closeEntry();
			
		} catch (Exception e) {
			rslt = null;
		}
		
		return rslt;
	}
}
