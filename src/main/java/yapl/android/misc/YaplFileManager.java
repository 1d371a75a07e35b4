package yapl.android.misc;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import yapl.android.Yapl;

public class YaplFileManager {
  /**
   * Filled on the first getPrivateDirectoryPath call; the Yapl instance must be available by then.
   */
  private static String cachedPrivateDirectoryPath;

  private static final String ANDROID_ASSET = "android_asset";
  private static final String ANDROID_ASSET_URI_PREFIX = "file:///" + ANDROID_ASSET + "/";

  public static String getPrivateDirectoryPath() {
    if (cachedPrivateDirectoryPath == null) {
      cachedPrivateDirectoryPath = Yapl.getInstance().getFilesDir().getPath();
    }
    return cachedPrivateDirectoryPath;
  }

  /**
   * Existence is probed by opening the asset; the stream is closed in finally and any open failure
   * counts as absent.
   */
  private static boolean assetExists(String pathToCheck) {
    Context context = Yapl.getInstance();
    if (context == null) {
      Yapl.logAlert("Unable to obtain context, returning");
      return false;
    }

    InputStream testIs = null;
    try {
      testIs = context.getAssets().open(pathToCheck);
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      if (testIs != null) {
        try {
          testIs.close();
        } catch (Exception e) {}
      }
    }
  }

  /**
   * Assets are checked first, so an asset shadows a private file with the same relative path.
   */
  public static boolean fileExists(String filePath) {
    if (assetExists(filePath)) {
      return true;
    }

    File file = filePath.startsWith("/")
      ? new File(filePath)
      : new File(getFilePath(filePath));

    return file.exists();
  }

  /**
   * Tries the disk (or "app/" asset) via openFileInputStream, then the asset manager directly;
   * returns null only when both fail, otherwise the stream's text.
   */
  public static String readFile(String filePath) {
    InputStream inputStream = openFileInputStream(filePath);
    String contents = null;
    if (inputStream == null) {
      try {
        inputStream = Yapl.getInstance().getAssets().open(filePath);
      } catch (Exception e) {
        Yapl.logAlert("Could not open file `" + filePath + "`: " + e.toString());
        return contents;
      }
    }
    contents = readStream(inputStream);
    return contents;
  }

  /**
   * Errors are logged, not thrown, so callers cannot tell whether the write happened.
   */
  public static void writeFile(String filePath, byte[] byteArray) {
    try {
      OutputStream outputStream = new FileOutputStream(getFilePath(filePath));
      try {
        outputStream.write(byteArray);
      } finally {
        outputStream.close();
      }
    } catch (Exception e) {
      Yapl.logAlert("Failed to write to '" + filePath + "': " + e.toString());
    }
  }

  /**
   * Opens in append mode; returns false and logs if opening or writing throws.
   */
  public static Boolean appendToFile(String filePath, String toAppend) {
    FileOutputStream outputStream = null;
    OutputStreamWriter fileWriter = null;
    boolean success = true;
    try {
      outputStream = new FileOutputStream(getFilePath(filePath), true);
      fileWriter = new OutputStreamWriter(outputStream);
      fileWriter.append(toAppend);
    } catch (Exception e) {
      success = false;
      Yapl.logAlert("Failed to append to '" + filePath + "': " + e.toString());
    } finally {
      try {
        // The writer is closed before the raw stream so its buffered characters are flushed into
        // it.
        if (fileWriter != null) {
          fileWriter.close();
        }
      }
      catch (IOException e){
        // do nothing
      }
      try {
        if (outputStream != null) {
          outputStream.close();
        }
      } catch (IOException e) {
        //do nothing
      }
    }
    return success;
  }

  /**
   * Unlike writeFile, takes a File as given (no path resolution) and reports failure through the
   * return value.
   */
  public static boolean writeBytesToFile(byte[] byteArray, File file) {
    boolean writeSuccessful = true;
    try {
      OutputStream outputStream = new FileOutputStream(file);
      try {
        outputStream.write(byteArray);
      } finally {
        outputStream.close();
      }
    } catch (Exception e) {
      Yapl.logAlert("Failed to write to '" + file.getAbsolutePath() + "': " + e.getMessage());
      writeSuccessful = false;
    }
    return writeSuccessful;
  }

  public static boolean deleteFile(String filePath) {
    boolean didSucceed = true;
    try {
      Yapl.logInfo("Deleting a file with path = " + filePath);
      File file = new File(getFilePath(filePath));
      // A missing file yields false without attempting the delete.
      didSucceed = file.exists() && file.delete();
    } catch (Exception e) {
      Yapl.logAlert("Failed to delete file '" + filePath + "': " + e.toString());
    }
    return didSucceed;
  }

  /**
   * For example, "logs/a.txt" becomes "<filesDir>/logs/a.txt", while "/sdcard/a.txt" is returned
   * unchanged.
   */
  public static String getFilePath(String filePath) {
    return filePath.indexOf('/') == 0 ? filePath : getPrivateDirectoryPath() + "/" + filePath;
  }

  public static boolean isAsset(Uri uri) {
    return uri.toString().startsWith(ANDROID_ASSET_URI_PREFIX);
  }

  public static boolean isLocal(Uri uri) {
    // Any scheme starting with "http", including "https", counts as remote.
    return !uri.getScheme().startsWith("http");
  }

  public static Uri getUriWithPath(String filePath) {
    if (filePath == null || filePath.equals("")) {
      return null;
    }

    if (YAPLUtils.isUrl(filePath)) {
      return Uri.parse(filePath);
    }

    if (filePath.endsWith(".png")) {
      String filePathWithScale2x = filePath.replaceAll(".png$", "@2x.png");
      int densityDpi = Yapl.getActivity().getResources().getDisplayMetrics().densityDpi;

      if (densityDpi >= DisplayMetrics.DENSITY_HIGH && densityDpi <= DisplayMetrics.DENSITY_XHIGH)
      {
        if (fileExists(filePathWithScale2x))
        {
          filePath = filePathWithScale2x;
        }
      } else if (densityDpi > DisplayMetrics.DENSITY_XHIGH) {
        String filePathWithScale3x = filePath.replaceAll(".png$", "@3x.png");
        if (fileExists(filePathWithScale3x))
        {
          filePath = filePathWithScale3x;
        } else if (fileExists(filePathWithScale2x)) {
          filePath = filePathWithScale2x;
        }
      }
    }

    String url;
    // "app/" paths are served from the bundled assets; other non-URL paths become file URIs
    // through getFilePath.
    if (filePath.startsWith("app/")) {
      url = ANDROID_ASSET_URI_PREFIX + filePath;
    } else if (YAPLUtils.isUrl(filePath)) {
      url = filePath;
    } else {
      url = "file://" + getFilePath(filePath);
    }

    return Uri.parse(url);
  }

  private static final int ASSET_PREFIX_LENGTH = (ANDROID_ASSET_URI_PREFIX).length();
  public static String getAssetPathFromUri(Uri uri) {
    if (uri == null) {
      return null;
    }

    return uri.toString().substring(ASSET_PREFIX_LENGTH);
  }

  /**
   * Returns null if the file is absent on disk and no "app/" asset opens.
   */
  private static InputStream openFileInputStream(String filePath) {
    InputStream inputStream = null;
    if (new File(getFilePath(filePath)).exists()) {
      try {
        inputStream = new FileInputStream(getFilePath(filePath));
      } catch (Exception e) {
        Yapl.logAlert("Failed to open file '" + filePath + "': " + e.toString());
      }
    }
    // For "app/" paths the asset wins: the disk stream, if opened, is closed and replaced; if the
    // asset fails to open, the disk stream is kept.
    if (filePath.startsWith("app/")) {
      try {
        InputStream localStream = inputStream;
        inputStream = Yapl.getActivity().getAssets().open(filePath);
        if (localStream != null) {
          localStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return inputStream;
  }

  /**
   * fromPath is used as given, while toPath is resolved through getFilePath.
   */
  public static void copyFile(String fromPath, String toPath) throws IOException {
    File fromFile = new File(fromPath);
    File toFile = new File(getFilePath(toPath));

    FileInputStream inputStream = new FileInputStream(fromFile);
    FileOutputStream outputStream;
    try {
      outputStream = new FileOutputStream(toFile);
    } catch (IOException e) {
      // Closes the already-open input before rethrowing so it is not left open.
      inputStream.close();
      throw e;
    }

    FileChannel fromChannel = null;
    FileChannel toChannel = null;
    try {
      fromChannel = inputStream.getChannel();
      toChannel   = outputStream.getChannel();
      fromChannel.transferTo(0, fromChannel.size(), toChannel);
    } finally {
      fromChannel.close();

      if (toChannel != null) {
        toChannel.close();
      }
    }
  }

  /**
   * Implemented as copy then delete; a failed delete is only logged and the method still returns
   * true.
   */
  public static boolean renameFile(String fromPath, String toPath) {
    fromPath = getFilePath(fromPath);
    try {
      copyFile(fromPath, toPath);

      if (!new File(fromPath).delete()){
        Yapl.logAlert("Unable to delete source file when renaming");
      }
    }
    catch (IOException e) {
      Yapl.logAlert("Unable to rename file: " + e.getMessage());
      return false;
    }

    return true;
  }

  /**
   * Reads until the end of the stream, then closes the stream. Bytes are decoded with
   * the default charset. Returns "" on any failure.
   */
  public static String readStream(InputStream inputStream) {
    String contents;
    try {
      try {
        // available() only sizes the initial buffer; the loop below reads until end of stream
        // regardless.
        int size = inputStream.available();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(size);
        byte[] buffer = new byte[16 * 1024];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
          bytes.write(buffer, 0, count);
        }
        contents = new String(bytes.toByteArray());
      } finally {
        inputStream.close();
      }
    } catch (Exception e) {
      Yapl.logAlert("Failed to read stream: " + e.toString());
      contents = "";
    }
    return contents;
  }

  /**
   * Neither stream is closed here; the caller owns both.
   */
  public static void copyInputStreamToOutputStream(InputStream input, OutputStream output) throws IOException {
    ReadableByteChannel in = Channels.newChannel(input);
    WritableByteChannel out = Channels.newChannel(output);
    ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
    while (in.read(buffer) != -1) {
      buffer.flip();
      out.write(buffer);
      // compact keeps any bytes the channel did not write and readies the buffer for the next
      // read.
      buffer.compact();
    }
    // After end of input, bytes still held in the buffer are drained before returning.
    buffer.flip();
    while (buffer.hasRemaining()) {
      out.write(buffer);
    }
  }
}
