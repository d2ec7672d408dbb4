/*
 * Static helpers over SharedPreferences: typed getters and putters for the default file or a
 * caller-named file, plus storage of whole objects through Java serialization saved as uppercase
 * hex strings. Each write opens a fresh editor and commits synchronously. getObjectInfo reverses
 * saveObjectData by decoding the hex with StringToBytes and deserializing it. getUserId reads the
 * stored user object back to get its id.
 */
package com.lanrinix.lovetoy.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanrinix.lovetoy.LoveToyApplication;
import com.lanrinix.lovetoy.common.log.LogUtils;
import com.lanrinix.lovetoy.user.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * 关于SharedPreferences的封装
 */
public class SharedPreferencesUtils {

	//===========================文件名=========================================
	//默认文件
	public static final String FILE_DEFAULT = "";

	/**
	 * Throws even if it is reached by reflection, so the class is only a holder of static methods.
	 */
	private SharedPreferencesUtils() {
		throw new UnsupportedOperationException("不能被实例化");
	}

	//========================key===============================================
	public static final String IS_USER_COLLECTION = "is_user_collection";
	public static final String SP_DEVICES_ID = "device_unique_id";

	/**
	 * Holds the serialized user bean that getUserId reads.
	 */
	public static final String USER_INFO = "user_info";
	public static final String ECHO_WALL_LATEST_TIME = "echo_wall_latest_time";

	/**
	 * 首次打开APP
	 */
	public static final String FIRST_START = "first_start";


	/**
	 * 搜索
	 */
	public static final String SEARCH_ARTICLE_KETWORD_OBJ = "article_keyword_obj";
	public static final String SEARCH_ALBUM_KETWORD_OBJ = "album_keyword_obj";
	public static final String SEARCH_ARTIST_KETWORD_OBJ = "artist_keyword_obj";
	public static final String SEARCH_MELODY_KETWORD_OBJ = "melody_keyword_obj";

	/**
	 * 文章 WEB 大小尺寸
	 */
	public static final String MEASURE_HEIGHT = "measure_height";
	public static final String CONFIG_INFO = "config_info";

	/**
	 * 表示 当前 进入 那三个标的 菜单
	 */
	public static final String CURR_MENU = "curr_memu";


	public static final String AD_INFO_BEAN = "ad_info_bean";
	public static final String SYSTEM_MSG_TAG = "system_msg_tag";
	/**
	 * 顶部消息刷新
	 */
	public static final String REFRESH_ALBUM = "refresh_album";
	public static final String REFRESH_ARTICLE = "refresh_article";
	public static final String REFRESH_ARTIST = "refresh_artist";
	public static final String REFRESH_MELODY = "refresh_melody";
	public static final String TOKEN = "token";
	public static final String USER_COLL_NUM = "user_coll_num";

	/**
	 * 是否删除收藏内的所有歌曲
	 */

	public static final String IS_DELETE_ALL_SONG = "is_delete_all_song";

	//==========================get data=============================================

	/**
	 * 获取sp中存储的boolean 类型的值
	 */
	public static boolean getBoolean ( String key) {
		// A missing key reads as false. The numeric getters below read a missing key as 0.
		return getSharePreferences ( FILE_DEFAULT ).getBoolean ( key,false );
	}

	/**
	 * 获取sp中存储的int 类型的值
	 */
	public static int getInt( String key) {
		return getSharePreferences ( FILE_DEFAULT ).getInt(key, 0);
	}

	/**
	 * 获取sp中存储的float 类型的值
	 */
	public static float getFloat( String key) {
		return getSharePreferences ( FILE_DEFAULT ).getFloat ( key,0.0f );
	}

	/**
	 * 获取sp中存储的boolean 类型的值
	 */
	public static boolean getBoolean(String key, boolean defaultValue) {
		return getSharePreferences(FILE_DEFAULT).getBoolean(key, defaultValue);
	}

	/**
	 * 获取sp中存储的字符串
	 */
	public static String getString(String key) {
		// A missing key returns the FILE_DEFAULT constant as the default value. The two-argument
		// getString returns null instead.
		return getSharePreferences(FILE_DEFAULT).getString(key, FILE_DEFAULT);
	}

	/**
	 * 获取sp中存储的字符串, 并可以设置默认值
	 */
	public static String getStringWithDefault(String key, String defaultResult) {
		return getSharePreferences(FILE_DEFAULT).getString(key, defaultResult);
	}

	/**
	 * 存储对象
	 */
	public static boolean saveObjectData(Object obj, String key)  {
		try {
			// The object graph must be serializable. Otherwise ObjectOutputStream throws an
			// IOException, which is logged, and the method returns false.
			SharedPreferences.Editor sharedata = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
			ByteArrayOutputStream bos = new ByteArrayOutputStream ();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(obj);
			// Hex turns the binary stream into a string that preferences can hold. Each byte
			// becomes two characters.
			sharedata.putString(key, bytesToHexString(bos.toByteArray ()));
			// commit writes synchronously and returns whether the write succeeded.
			return sharedata.commit ();
		} catch (IOException e) {
			LogUtils.log("save user info : " + e.toString ());
			e.printStackTrace();
		}
		return false;
	}

	public static Object getObjectInfo(String key) {
		try {
			// Returns null for an absent key, an empty value, or a failure while reading the
			// object back. The caller must cast the result.
			if(getSharePreferences(FILE_DEFAULT).contains(key)){
				String string = getSharePreferences(FILE_DEFAULT).getString(key, "");
				if(StringUtils.isEmpty(string)){
					return null;
				}
				byte[] bt = StringToBytes(string);
				ByteArrayInputStream bi = new ByteArrayInputStream(bt);
				ObjectInputStream oi = new ObjectInputStream(bi);
				// A ClassNotFoundException here, such as for a class that no longer exists, also
				// ends in null.
				return oi.readObject();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes uppercase or lowercase hex pairs into bytes. It returns null for an odd length or
	 * any non-hex character. Example: "0aff" becomes "0AFF", then {10, (byte) 255 = -1}.
	 */
	public static byte[] StringToBytes(String src) {
		String Str=src.toUpperCase ().trim ();
		int l = Str.length ();
		if(l%2!=0) return null;
		int b = 0;
		byte[] dest = new byte[l/2];
		for (int i = 0; i < l; i++) {
			int node = 0;
			int j = i + 1;
			// The four branches cover digit or letter in each half of the pair. Letters map as 'A'
			// - 'A' + 10 = 10 through 'F' = 15.
			if((Str.charAt (i)>='0'&&Str.charAt (i)<='9')&&(Str.charAt (j)>='0'&&Str.charAt (j)<='9')){
				node=((Str.charAt(i)-'0')*0x10)+(Str.charAt(j)-'0');
			}else if((Str.charAt (i)>='0'&&Str.charAt (i)<='9')&&(Str.charAt (j)>='A'&&Str.charAt (j)<='F')){
				node=((Str.charAt (i)-'0')*0x10)+(Str.charAt (j)-'A'+0x0A);
			}
			else if((Str.charAt (i)>='A')&&(Str.charAt (i)<='F')&&(Str.charAt (j)>='0'&&Str.charAt (j)<='9')){
				node=((Str.charAt (i)-'A'+0x0A)*0x10)+(Str.charAt (j)-'0');
			}else if((Str.charAt (i)>='A')&&(Str.charAt (i)<='F')&&(Str.charAt (j)>='A')&&(Str.charAt (j)<='F')){
				node=((Str.charAt (i)-'A'+0x0A)*0x10)+(Str.charAt (j)-'A'+0x0A);
			}else{
				return null;
			}
			dest [b] = (byte) node;
			b++;
			// With the loop's own i++, the index moves two characters per byte.
			i = j;
		}
		return dest;
	}

	/**
	 * Encodes each byte as two uppercase hex digits. A null input gives null, and an empty array
	 * gives an empty string.
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null)
			return null;

		if (src.length == 0) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer(src.length);
		String hv;
		for (int i = 0; i < src.length; i++) {
			// 主要使用Integer.toHexString将byte转换为16进制数
			hv = Integer.toHexString(src[i] & 0xFF);
			// Values below 16 give one digit, e.g. 10 gives "a", so a leading 0 keeps the pair
			// width: "0A".
			if (hv.length() < 2) {
				stringBuffer.append(0);
			}
			stringBuffer.append(hv.toUpperCase());
		}
		return stringBuffer.toString();
	}


	//==========================set data===================================================

	//-------------------------- sp 具体方法  -------------------------------

	/**
	 * 往sp里面 存储int 类型的值
	 */
	public static void putInt(String key, int value) {
		// Each put commits synchronously on the calling thread.
		SharedPreferences.Editor edit = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
		edit.putInt(key, value);
		edit.commit();
	}

	/**
	 * 往sp里面 存储boolean类型的值
	 */
	public static void putBoolean( String key, boolean value) {
		SharedPreferences.Editor edit = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * 往sp里面 存储字符串
	 */
	public static void putString(String key, String value) {
		SharedPreferences.Editor edit = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * 存储 float  类型的值
	 */
	public static void putFloat(String  key , float value ) {
		SharedPreferences.Editor edit = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
		edit.putFloat ( key , value );
		edit.commit ();
	}

	/**
	 * 存储 long  类型的值
	 */
	public static void putLong(String  key , long value ) {
		SharedPreferences.Editor edit = getEditor ( getSharePreferences ( FILE_DEFAULT ) );
		edit.putLong ( key , value );
		edit.commit ();
	}

	/**
	 * 获取sp中存储的Long 类型的值
	 */
	public static long getLong( String key) {
		// A missing key reads as 0.
		return getSharePreferences ( FILE_DEFAULT ).getLong ( key,0l );
	}


	/**
	 * 获取sp中存储的int 类型的值,并且能自己设置默认值
	 */
	public static int getInt(String key, int defaultValue) {
		return getSharePreferences(FILE_DEFAULT).getInt(key, defaultValue);
	}

	/**
	 * 获取sp中存储的数据
	 */
	public static int getInt(String key, String fileName) {
		// The fileName variants send a null or empty name through getFileName to the default file.
		return getSharePreferences(getFileName(fileName)).getInt(key, 0);
	}

	public static boolean getBoolean (String key, String fileName) {
		return getSharePreferences(getFileName(fileName)).getBoolean(key, false);
	}

	public static String getString(String key, String fileName) {
		// Unlike the one-argument getString, a missing key returns null here.
		return getSharePreferences(getFileName(fileName)).getString(key, null);
	}

	public static float getFloat ( String key, String fileName ) {
		return getSharePreferences(getFileName(fileName)).getFloat(key, 0.0f);
	}


	public static long getLong ( String key, String fileName ) {
		return getSharePreferences(getFileName(fileName)).getLong(key, 0l);
	}


	public static void putInt(String key, int value, String fileName) {
		SharedPreferences.Editor edit = getEditor(getSharePreferences(getFileName(fileName)));
		edit.putInt(key, value);
		edit.commit();
	}

	public static void putBoolean(String key, boolean value, String fileName) {
		SharedPreferences.Editor edit = getEditor(getSharePreferences(getFileName(fileName)));
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void putString(String key, String value, String fileName) {
		SharedPreferences.Editor edit = getEditor(getSharePreferences(getFileName(fileName)));
		edit.putString(key, value);
		edit.commit();
	}
	public static void putFloat (String key, float f, String fileName) {
		SharedPreferences.Editor edit = getEditor(getSharePreferences(getFileName(fileName)));
		edit.putFloat(key,f);
		edit.commit();
	}
	public static void putLong (String key, long l, String fileName) {
		SharedPreferences.Editor edit = getEditor(getSharePreferences(getFileName(fileName)));
		edit.putLong(key,l);
		edit.commit();
	}

	/**
	 * MODE_PRIVATE restricts the file to this app.
	 */
	private static SharedPreferences getSharePreferences(String fileName) {
		// All reads and writes go through the application context.
		return LoveToyApplication.getAppContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor(SharedPreferences sp) {
		return sp.edit();
	}

	/**
	 * 获取文件名称，根据fileName判断返回需要写入的文件名称
	 *
	 * @param fileName 文件名称表示符
	 */
	public static String getFileName(String fileName){
		// TextUtils.isEmpty treats null and "" alike.
		if(!TextUtils.isEmpty(fileName)){
			return fileName;
		} else {
			return FILE_DEFAULT;
		}
	}


	/**
	 * 清除键值对
	 */
	public static boolean cleanData (String key) {
		// Removes the key only from the default file and reports whether the commit succeeded.
		SharedPreferences.Editor edit = getEditor( getSharePreferences( FILE_DEFAULT ));
		edit.remove (key);
		return edit.commit ();
	}


	public static String getUserId() {
		// Reads the object stored under USER_INFO and casts it to UserInfoBean.
		final UserInfoBean userInfoBean = (UserInfoBean) getObjectInfo(USER_INFO);
		if (userInfoBean != null) {
			return userInfoBean.getId();
		}
		// "0" is returned whenever no user object can be read.
		return "0";
	}

}
