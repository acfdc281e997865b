/*
 * Converts a Bundle to and from a text string. Encoding marshals the Bundle through a Parcel,
 * gzips the bytes and Base64-encodes them, and decoding reverses those steps in the opposite
 * order. Both methods return null when an IOException occurs and always recycle their Parcel in
 * finally.
 */
package com.melterio.tetrocratewear;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class BundleCodec {
    /**
     * Decompresses in 1024-byte chunks into outStream; setDataPosition(0) rewinds the Parcel so
     * readBundle starts at the first unmarshalled byte.
     */
    public static Bundle decodeBundle(String bundleString) {
        Parcel parcel = Parcel.obtain();

        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            ByteArrayInputStream byteStream = new ByteArrayInputStream(Base64.decode(bundleString, Base64.DEFAULT));

            GZIPInputStream gzipStream = new GZIPInputStream(byteStream);
            int bytesRead = 0;
            while ((bytesRead = gzipStream.read(bytes)) != -1) {
                outStream.write(bytes, 0, bytesRead);
            }
            gzipStream.close();
            parcel.unmarshall(outStream.toByteArray(), 0, outStream.size());
            parcel.setDataPosition(0);
            return parcel.readBundle();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            parcel.recycle();
        }

        return null;
    }

    public static String encodeBundle(Bundle bundle) {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeBundle(bundle);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(new BufferedOutputStream(stream));
            gzipStream.write(parcel.marshall());
            // Closing the gzip stream writes its trailer and flushes the BufferedOutputStream;
            // reading stream before this would give a truncated archive.
            gzipStream.close();
            return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }

        return null;
    }
}
