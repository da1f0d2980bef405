/*
 * Caches player avatar images on external storage and moves them to and from the server through
 * the broker. fetchAvatarForUser tries the disk copy first, which counts only while the
 * cachetime.txt beside it records a write time no older than MAX_IMAGE_CACHE_TIME. Stale entries,
 * entries with no timestamp and entries whose timestamp can't be read have their whole directory
 * deleted, and the image is then downloaded and saved again. submitNewAvatar uploads new bytes,
 * and on success drops the cache and fetches again, so the caller gets the server's copy.
 */
package com.calnenia.pokerbattleplus.player.avatar;

import android.content.Context;
import android.os.Environment;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.broker.NoServerContentException;
import com.calnenia.pokerbattleplus.broker.PokerBattleServerBroker;
import com.calnenia.pokerbattleplus.util.CloseableUtility;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.calnenia.pokerbattleplus.util.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class PlayerAvatarService {

	/**
	 * Cached images whose stored write time is more than this many milliseconds in the past are
	 * deleted on load instead of returned.
	 */
	public static final long MAX_IMAGE_CACHE_TIME = TimeUtil.ONE_DAY;
	/**
	 * Splits ids across two directory levels, for example id 1234 gives 1234 % 50 = 34 and (1234 -
	 * 34) / 50 = 24, so the file is avatar_images/34/24/1234.
	 */
	private static final int DIRECTORY_BUCKET_SIZE = 50;
	private static final String SUBMIT_AVATAR_IMAGE_PATH = "battle/avatar/image/submit?uid={0}";
	private static final String FETCH_PATH = "battle/avatar/image?uid={0}";
	private static final String ENCODING = "UTF-8";

	private final Context context;
	private final PokerBattleServerBroker pokerBattleServerBroker;

	public PlayerAvatarService(Context context) {
		this.context = context;
		this.pokerBattleServerBroker = new PokerBattleServerBroker(context);
	}

	/**
	 * Returns the bytes that were passed in when the upload fails. On success it returns whatever
	 * the fresh fetch yields, which is null if the server then has nothing.
	 */
	public byte[] submitNewAvatar(Long userId, byte[] imageContent) {
		byte[] image = imageContent;
		// The id is formatted as a String, so MessageFormat adds no grouping separators, as it
		// would to a Long such as 12,345.
		String submitAvatarPath = MessageFormat.format(SUBMIT_AVATAR_IMAGE_PATH, userId.toString());
		boolean success = pokerBattleServerBroker.postBinaryContent(submitAvatarPath, imageContent);
		if (success) {
			// The cache must be cleared first, or fetchAvatarForUser would return the old image
			// from disk instead of asking the server.
			deleteImageCache(userId);
			image = fetchAvatarForUser(userId);
		}
		return image;
	}

	/**
	 * Players without an avatar get null and no server call.
	 */
	public byte[] fetchAvatarForUser(BattlePlayer battlePlayer) {
		if (battlePlayer.isAvatarProvided()) {
			return fetchAvatarForUser(battlePlayer.getId());
		}
		return null;
	}

	/**
	 * Returns null when the server returns nothing or throws NoServerContentException, and only
	 * server content is written to the cache.
	 */
	public byte[] fetchAvatarForUser(Long userId) {
		byte[] content = loadCachedImageForId(userId);
		if (content != null) {
			return content;
		}
		try {
			String path = MessageFormat.format(FETCH_PATH, userId.toString());
			byte[] binaryContent = pokerBattleServerBroker.fetchBinaryContent(path);
			if (binaryContent != null) {
				saveImageData(userId, binaryContent);
				return binaryContent;
			}
		} catch (NoServerContentException e) {
			PokerBattlePlusLogger.w("Failed to fetch avatar image data from server for userId [" + userId + "]", e);
		}
		return null;
	}

	/**
	 * Does nothing when storage isn't mounted writable. The timestamp file is written only after
	 * the image write succeeds, so a failed image write leaves no cachetime.txt, and the next load
	 * treats that entry as invalid.
	 */
	public void saveImageData(Long userId, byte[] data) {
		if (isExternalStorageWritable()) {
			File file = constructImageFile(userId);
			FileOutputStream fos = null;
			try {
				long entry = System.currentTimeMillis();
				fos = new FileOutputStream(file);
				IOUtils.write(data, fos);
				fos.flush();
				PokerBattlePlusLogger.d("avatar image saved in [" + (System.currentTimeMillis() - entry) + "]ms");
				File cacheFile = createCacheTimeFile(file);
				FileOutputStream cacheFos = null;
				try {
					cacheFos = new FileOutputStream(cacheFile);
					// The time is stored as decimal text, which loadCachedImageForId reads back
					// with Long.parseLong.
					IOUtils.write(Long.valueOf(System.currentTimeMillis()).toString(), cacheFos, ENCODING);
				} finally {
					CloseableUtility.close(cacheFos);
				}
			} catch (IOException e) {
				PokerBattlePlusLogger.e("Failed to save file to [" + file.getAbsolutePath() + "] with message: [" + e.getMessage() + "]", e);
			} finally {
				CloseableUtility.close(fos);
			}
		}
	}

	/**
	 * Checks only that the file exists, not its age, and constructImageFile may create the bucket
	 * directories as a side effect.
	 */
	public boolean isCached(Long id) {
		return constructImageFile(id).exists();
	}

	/**
	 * Each id has its own second-level directory, so this one cachetime.txt belongs to exactly
	 * that image.
	 */
	private File createCacheTimeFile(File image) {
		return new File(image.getParentFile(), "cachetime.txt");
	}

	private byte[] loadCachedImageForId(long id) {
		if (isExternalStorageReadable()) {
			File file = constructImageFile(id);
			if (file.exists()) {
				PokerBattlePlusLogger.i("Found image for id [" + id + "]. Proceeding to load it now.");
			} else {
				PokerBattlePlusLogger.i("Could not find image for id [" + id + "]");
				return null;
			}
			FileInputStream fis = null;
			try {
				File cacheTimeFile = createCacheTimeFile(file);
				if (cacheTimeFile.exists()) {
					fis = new FileInputStream(cacheTimeFile);
				} else {
					PokerBattlePlusLogger.i("Could not find cache time file at [" + cacheTimeFile.getAbsolutePath() + "]. Cache is invalid and must be deleted.");
					// An image with no timestamp can't be aged, so it is discarded as invalid.
					deleteImageCache(id);
					return null;
				}
				try {
					long cachedAtMillis = Long.parseLong(IOUtils.toString(fis, ENCODING));
					long cacheAgeMillis = System.currentTimeMillis() - cachedAtMillis;
					// For example, cached at T and read at T + MAX_IMAGE_CACHE_TIME + 1 gives an
					// age one millisecond too old, so the entry is dropped.
					if (cacheAgeMillis > MAX_IMAGE_CACHE_TIME) {
						PokerBattlePlusLogger.i("It has been [" + cacheAgeMillis + "]ms since cache. This is greater than max cache time of [" + MAX_IMAGE_CACHE_TIME
								+ "]ms. Deleting cache now.");
						deleteImageCache(id);
						return null;
					}
				} finally {
					CloseableUtility.close(fis);
				}

				fis = null;
				try {
					long entry = System.currentTimeMillis();
					fis = new FileInputStream(file);
					byte[] imageByteArray = IOUtils.toByteArray(fis);
					PokerBattlePlusLogger.d("loaded avatar image from filesystem in [" + (System.currentTimeMillis() - entry) + "]ms");
					return imageByteArray;
				} catch (IOException e) {
					PokerBattlePlusLogger.e("Failed to fetch avatar image from [" + file.getAbsolutePath() + "] with message: [" + e.getMessage() + "]", e);
					return null;
				} finally {
					CloseableUtility.close(fis);
				}
			} catch (IOException e) {
				PokerBattlePlusLogger.e("Failed to fetch cache time from [" + file.getAbsolutePath() + "] with message: [" + e.getMessage() + "]", e);
				// An unreadable timestamp also discards the entry, so the next fetch goes to the
				// server.
				deleteImageCache(id);
			} finally {
				CloseableUtility.close(fis);
			}
		}
		return null;
	}

	/**
	 * Deletes the id's second-level directory, removing the image and its timestamp together; both
	 * exception types are only logged.
	 */
	private void deleteImageCache(long id) {
		try {
			File imageDirectoryForId = constructImageFile(id).getParentFile();
			if (imageDirectoryForId.exists()) {
				FileUtils.deleteDirectory(imageDirectoryForId);
			}
		} catch (IllegalArgumentException e) {
			PokerBattlePlusLogger.w(e.getMessage(), e);
		} catch (IOException e) {
			PokerBattlePlusLogger.w(e.getMessage(), e);
		}
	}

	/**
	 * Removes every cached avatar under the root folder, not just one id.
	 */
	public void clearAll() {
		File parentFolder = createImageParentFolder();
		try {
			PokerBattlePlusLogger.i("Deleting all cached avatar images under [" + parentFolder.getAbsolutePath() + "]");
			FileUtils.deleteDirectory(parentFolder);
		} catch (IOException e) {
			PokerBattlePlusLogger.w("Failed to delete parent images directory at [" + parentFolder.getAbsolutePath() + "]", e);
		}
	}

	/**
	 * File.mkdir creates only one level, so the root, first-level and second-level directories
	 * must be created in this order.
	 */
	private File constructImageFile(long id) {
		File parentFolder = createImageParentFolder();
		if (!parentFolder.exists()) {
			parentFolder.mkdir();
		}

		long directoryBucket = id % DIRECTORY_BUCKET_SIZE;
		File firstLevelFolder = new File(parentFolder, String.valueOf(directoryBucket));
		if (!firstLevelFolder.exists()) {
			firstLevelFolder.mkdir();
		}

		long secondLevelBucket = (id - directoryBucket) / DIRECTORY_BUCKET_SIZE;
		File secondLevelFolder = new File(firstLevelFolder, String.valueOf(secondLevelBucket));
		if (!secondLevelFolder.exists()) {
			secondLevelFolder.mkdir();
		}

		return new File(secondLevelFolder, String.valueOf(id));
	}

	private File createImageParentFolder() {
		// Sits under the app-specific external files directory returned for a null type.
		return new File(context.getExternalFilesDir(null), getImagesDirectoryName());
	}

	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	private boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Subclasses can override this to cache under a different root directory name.
	 */
	protected String getImagesDirectoryName() {
		return "avatar_images";
	}

}
