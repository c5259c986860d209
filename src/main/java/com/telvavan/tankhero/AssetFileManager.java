/*
 * Reads packaged assets into one direct ByteBuffer that every load shares. The path is built as a
 * type folder, then "asset_" plus the index, then a png extension for every type; getExtStr maps
 * the type id to the folder name. init must run first to store the context and allocate the
 * buffer. getAssetFile grows the buffer when an asset does not fit. Because every returned
 * AssetFile points at the shared buffer, its contents last only until the next getAssetFile call.
 * assetFileExists uses the same path rule but only opens and closes a descriptor.
 */
package com.telvavan.tankhero;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AssetFileManager {
	
	static final int ASSET_TYPE_EFF = 1;
	static final int ASSET_TYPE_EMF = 2;
	static final int ASSET_TYPE_PNG = 3;
	static final int ASSET_TYPE_ATI = 4;
	static final int ASSET_TYPE_PVR = 5;
	static final int ASSET_TYPE_ETC = 6;
	static final int ASSET_TYPE_LVL = 7;
	
	static final String EXTSTR_EFF = "eff";
	static final String EXTSTR_EMF = "emf";
	static final String EXTSTR_ATI = "ati";
	static final String EXTSTR_PVR = "pvr";
	static final String EXTSTR_PNG = "png";
	static final String EXTSTR_NO_COMPRESS = "png";
    static final String EXTSTR_ETC = "etc";
    static final String EXTSTR_LVL = "lvl";
	
	/**
	 * 2 MiB: the shared buffer's first size; a larger asset makes it grow.
	 */
	private static final int INIT_BUFFER_SIZE = 2048*1024;
	private static Context mContext;     
    private static ByteBuffer mByteBuffer;
    private static int mBufferSize;
    
    /**
     * Returns false on any IOException from openFd, such as a missing file. An unknown type id
     * gives a null folder string, so the path becomes "null/asset_N.png".
     */
    public static boolean assetFileExists(int aAssetTypeId, int aAssetIndex) {
        String aExtStr = getExtStr(aAssetTypeId);
        
        boolean aResult = true;
        try {
            String aFileName = aExtStr+"/asset_"+aAssetIndex+"."+EXTSTR_NO_COMPRESS;
            AssetFileDescriptor aAssetFD = mContext.getAssets().openFd(aFileName);
            if(aAssetFD != null) {
                aAssetFD.close();
            }
        }
        catch (IOException ex) {
            aResult = false;
        }
        
        return aResult;
    }
	
	/**
	 * If openFd throws, af already exists, so the caller gets an AssetFile with numBytes 0 and a
	 * null buffer rather than null.
	 */
	public static AssetFile getAssetFile(int aAssetTypeId, int aAssetIndex) {
		String aExtStr = getExtStr(aAssetTypeId);
		 
		AssetFile af = null;
		try {
		    String aFileName = aExtStr+"/asset_"+aAssetIndex+"."+EXTSTR_NO_COMPRESS;
		    af = new AssetFile();
			AssetFileDescriptor afd = mContext.getAssets().openFd(aFileName);
			long fileLength = afd.getLength();
			// The descriptor covers the whole package file, and the asset begins at this offset
			// within it.
			long startOffset = afd.getStartOffset();
			FileInputStream fis = new FileInputStream(afd.getFileDescriptor());			
            FileChannel fchannel = fis.getChannel();
            // A larger asset gets a larger shared buffer, so it is read whole.
            if(fileLength >= mBufferSize) {
                Log.d("AssetFileManager","Error: asset byte buffer size too small" + " ("+mBufferSize+")");
                // The +1 keeps the size strictly above the asset, which the >= test requires.
                // Example: a 3,000,000-byte asset against the 2,097,152-byte buffer grows the
                // buffer to 3,000,001.
                mBufferSize = (int)fileLength + 1;
                mByteBuffer = ByteBuffer.allocateDirect(mBufferSize);
            }
            ((Buffer) mByteBuffer).clear();
			fchannel.position(startOffset);
            // The buffer is not flipped afterwards; its position sits after the bytes read.
            // Reading can continue past the asset into later package bytes, so numBytes marks
            // where the asset ends.
            fchannel.read(mByteBuffer);
            fchannel.close();
			fis.close();
			afd.close();
			af.numBytes = (int)fileLength;
			// The shared member buffer is handed out directly instead of a copy,
			// so it is reused for every asset that gets loaded.
			af.bytebuffer = mByteBuffer;
		}
		catch (IOException e) {
			Log.d("AssetFileManager","IOException caught while loading assets "+ e.getMessage());
		}
		
		return af;
	}
	
	/**
	 * Returns null for any id without a case.
	 */
	private static String getExtStr(int aAssetTypeId) {
		String extStr = null;
		switch (aAssetTypeId) {
		case ASSET_TYPE_ATI:
			extStr = EXTSTR_ATI;
			break;
		case ASSET_TYPE_EFF:
			extStr = EXTSTR_EFF;
			break;
		case ASSET_TYPE_EMF:
			extStr = EXTSTR_EMF;
			break;
		case ASSET_TYPE_PNG:
			extStr = EXTSTR_PNG;
			break;
		case ASSET_TYPE_PVR:
			extStr = EXTSTR_PVR;
			break;
        case ASSET_TYPE_ETC:
            extStr = EXTSTR_ETC;
            break;
        case ASSET_TYPE_LVL:
            extStr = EXTSTR_LVL;
            break;
		}

		return extStr;
	}
	
	/**
	 * Calling this again replaces the shared buffer with a fresh 2 MiB one.
	 */
	public static void init(Context aContext) {
	    mContext = aContext;
	    mBufferSize = INIT_BUFFER_SIZE;
	    mByteBuffer = ByteBuffer.allocateDirect(mBufferSize);
	}
}
