/*
 * Keeps serializable objects (the users' alert settings) as files in the app's private folder,
 * one file per key, and names the folder on external storage where user pictures are saved.
 */
package com.zenbeza.thermometer.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StorageUtil {

  private static final String USER_PHOTO_DIR = "thermometer/photo";

  /**
   * 序列化保存对象，key 为文件名
   */
  public static void writeSerialObject(Context context, Object obj, String key) {
    try {
      ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
      out.writeObject(obj);
      out.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 读取序列化对象，没有保存过时返回 null
   */
  public static Object readSerialObject(Context context, String key) {
    File file = context.getFileStreamPath(key);
    if (!file.exists()) {
      return null;
    }
    try {
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
      Object obj = in.readObject();
      in.close();
      return obj;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 用户头像保存目录，不存在时创建
   */
  public static String getUserPhotoPath() {
    File dir = new File(Environment.getExternalStorageDirectory(), USER_PHOTO_DIR);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }
}
