package com.fennovo.communicator.utils;

import android.annotation.SuppressLint;
import android.webkit.MimeTypeMap;

import com.obrorio.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * MimeTypeUtils: Helper class to retrieve the mime type for a file and vice
 * versa
 * 
 */
public class MimeTypeUtils
{

	// ============================================================================================
	// Constants
	// ============================================================================================

	/** The Constant VIDEO_EXTENSIONS. */
	public static final Set<String>		VIDEO_EXTENSIONS;

	/** The Constant AUDIO_EXTENSIONS. */
	public static final Set<String>		AUDIO_EXTENSIONS;

	/** The Constant IMAGE_EXTENSIONS. */
	public static final Set<String>		IMAGE_EXTENSIONS;

	/** The Constant SPREADSHEET_EXTENSIONS. */
	public static final Set<String>		SPREADSHEET_EXTENSIONS;

	/** The Constant DOCUMENT_EXTENSIONS. */
	public static final Set<String>		DOCUMENT_EXTENSIONS;

	/** The Constant PDF_EXTENSIONS. */
	public static final Set<String>		PDF_EXTENSIONS;

	/** The Constant PRESENTATION_EXTENSIONS. */
	public static final Set<String>		PRESENTATION_EXTENSIONS;

	/** The Constant assetFolderDocTypeFileName. */
	public static final Map<String, String>	assetFolderDocTypeFileName;
	
	/**
	 * Fills the extension sets and the template file names.
	 */
	static
	{
		// All keys are lowercase with no leading dot; getResIdForFileExtension lowercases its
		// input before looking one up.
		VIDEO_EXTENSIONS = new HashSet<String>();
		VIDEO_EXTENSIONS.add("mp4");
		VIDEO_EXTENSIONS.add("3gp");
		VIDEO_EXTENSIONS.add("mkv");
		VIDEO_EXTENSIONS.add("mov");
		VIDEO_EXTENSIONS.add("webm");
		VIDEO_EXTENSIONS.add("3gpp");
		VIDEO_EXTENSIONS.add("m4v"); // .m4v file File type of .MPEG4 video
		VIDEO_EXTENSIONS.add("flv");

		PRESENTATION_EXTENSIONS = new HashSet<String>();
		PRESENTATION_EXTENSIONS.add("ppt");
		PRESENTATION_EXTENSIONS.add("pptx");

		PDF_EXTENSIONS = new HashSet<String>();
		PDF_EXTENSIONS.add("pdf");

		DOCUMENT_EXTENSIONS = new HashSet<String>();
		DOCUMENT_EXTENSIONS.add("doc");
		DOCUMENT_EXTENSIONS.add("docx");
		DOCUMENT_EXTENSIONS.add("txt");
		DOCUMENT_EXTENSIONS.add("rtf");

		SPREADSHEET_EXTENSIONS = new HashSet<String>();
		SPREADSHEET_EXTENSIONS.add("xls");
		SPREADSHEET_EXTENSIONS.add("xlsx");

		IMAGE_EXTENSIONS = new HashSet<String>();
		IMAGE_EXTENSIONS.add("jpeg");
		IMAGE_EXTENSIONS.add("jpg");
		IMAGE_EXTENSIONS.add("gif");
		IMAGE_EXTENSIONS.add("bmp");
		IMAGE_EXTENSIONS.add("png");

		AUDIO_EXTENSIONS = new HashSet<String>();
		AUDIO_EXTENSIONS.add("aac");
		AUDIO_EXTENSIONS.add("flac");
		AUDIO_EXTENSIONS.add("m4a");
		AUDIO_EXTENSIONS.add("mp3");
		AUDIO_EXTENSIONS.add("wav");
		AUDIO_EXTENSIONS.add("ogg");

		// Maps an extension to a template file name. Only these seven extensions have one.
		assetFolderDocTypeFileName = new HashMap<String, String>();
		assetFolderDocTypeFileName.put("doc", "doc_template.doc");
		assetFolderDocTypeFileName.put("docx", "docx_template.docx");
		assetFolderDocTypeFileName.put("ppt", "ppt_template.ppt");
		assetFolderDocTypeFileName.put("pptx", "pptx_template.pptx");
		assetFolderDocTypeFileName.put("xls", "xls_template.xls");
		assetFolderDocTypeFileName.put("xlsx", "xlsx_template.xlsx");
		assetFolderDocTypeFileName.put("txt", "txt_template.txt");
	}

	// ============================================================================================
	// Static Methods
	// ============================================================================================

	/**
	 * Returns the extension from its mime type
	 * 
	 * @param mimeType
	 *            the mime type
	 * @return the extension
	 */
	@SuppressLint("DefaultLocale")
	public static String getExtensionForMimeType(String mimeType)
	{

		// mimeType must not be null. The platform lookup runs first, and the cases below replace
		// its result even when the platform knows the type.
		String extension = null;
		MimeTypeMap map = MimeTypeMap.getSingleton();

		extension = map.getExtensionFromMimeType(mimeType.toLowerCase());
		// Matching ignores case, e.g. "AUDIO/MP4" gives "m4a".
		if ("message/rfc822".equalsIgnoreCase(mimeType))
		{
			extension = "eml";
		} else if ("video/x-matroska".equalsIgnoreCase(mimeType))
		{
			extension = "mkv";
		} else if ("video/webm".equalsIgnoreCase(mimeType))
		{
			extension = "webm";
		}
		else if ("video/flv".equalsIgnoreCase(mimeType))
		{
			extension = "flv";
		}
		else if ("audio/mp4".equalsIgnoreCase(mimeType))
		{
			extension = "m4a";
		}
		else if ("audio/aac".equalsIgnoreCase(mimeType))
		{
			extension = "aac";
		}

		return extension;
	}

	/**
	 * Gets the extension from file name.
	 * 
	 * @param fileName the file name
	 * @return the extension from file name
	 */
	public static final String getExtensionFromFileName(String fileName)
	{
		// Returns the text after the last dot: "report.final.pdf" gives "pdf", and "name." gives
		// an empty string. A name with no dot, or null, gives null.
		String extension = null;

		if (fileName != null)
		{
			int index = fileName.lastIndexOf('.');
			if (index != -1)
			{
				extension = fileName.substring(index + 1);
			}
		}
		return extension;
	}

	/**
	 * Any string containing "threegp" becomes "3gp"; that check is case-sensitive. Anything else
	 * is lowercased, and null is returned as is.
	 */
	@SuppressLint("DefaultLocale")
	public static String getCustomFileTypes(String fileType)
	{
		if (fileType != null)
		{
			if (fileType.contains("threegp"))
			{
	    		fileType = "3gp";
	    	}
			else
			{
				fileType = fileType.toLowerCase();
			}
		}
		return fileType;
	}
	/**
	 * Gets the extension from mime type.
	 * 
	 * @param mimeType
	 *            the mime type
	 * @return the extension from mime type
	 */
	@SuppressLint("DefaultLocale")
	public static String getExtensionFromMimeType(String mimeType)
	{

		// Like getExtensionForMimeType, but also accepts application/webm, application/aac and
		// audio/mpeg, and does not map video/flv. mimeType must not be null.
		String extension = null;
		MimeTypeMap map = MimeTypeMap.getSingleton();

		extension = map.getExtensionFromMimeType(mimeType.toLowerCase());
		if ("message/rfc822".equalsIgnoreCase(mimeType))
		{
			extension = "eml";
		} else if ("video/x-matroska".equalsIgnoreCase(mimeType))
		{
			extension = "mkv";
		} else if ("video/webm".equalsIgnoreCase(mimeType)
				|| "application/webm".equalsIgnoreCase(mimeType))
		{
			extension = "webm";
		} else if ("audio/mp4".equalsIgnoreCase(mimeType))
		{
			extension = "m4a";
		} else if ("audio/aac".equalsIgnoreCase(mimeType)
				|| "application/aac".equalsIgnoreCase(mimeType))
		{
			extension = "aac";
		} else if ("audio/mpeg".equalsIgnoreCase(mimeType))
		{
			extension = "mp3";
		}

		return extension;
	}

	/**
	 * Returns the mime type for the specified file extension
	 * 
	 * @param fileExtension
	 *            the file extension
	 * @return mimeType the mime type
	 */
	@SuppressLint("DefaultLocale")
	public static String getMimeTypeForExtension(String fileExtension)
	{

		String mimeType = null;
		MimeTypeMap map = MimeTypeMap.getSingleton();

		// fileExtension must not be null and has no leading dot, so "pdf", not ".pdf". The cases
		// below replace the platform result.
		mimeType = map.getMimeTypeFromExtension(fileExtension.toLowerCase());

		if ("eml".equalsIgnoreCase(fileExtension))
		{
			mimeType = "message/rfc822";
		} else if ("mkv".equalsIgnoreCase(fileExtension))
		{
			mimeType = "video/x-matroska";
		} else if ("webm".equalsIgnoreCase(fileExtension))
		{
			mimeType = "video/webm";
		} else if ("flv".equalsIgnoreCase(fileExtension))
		{
			mimeType = "video/flv";
		} else if ("m4a".equalsIgnoreCase(fileExtension))
		{
			mimeType = "audio/mp4";
		} else if ("aac".equalsIgnoreCase(fileExtension))
		{
			mimeType = "audio/aac";
		} else if ("mp3".equalsIgnoreCase(fileExtension))
		{
			mimeType = "audio/mpeg";
		}
		return mimeType;
	}

	/**
	 * Gets the res id for file extension.
	 * 
	 * @param fileExtension
	 *            the file extension
	 * @return the res id for file extension
	 */
	@SuppressLint("DefaultLocale")
	public static final int getResIdForFileExtension(String fileExtension)
	{
		if (fileExtension == null)
		{
			return R.drawable.others;
		}
		// Input is trimmed and lowercased, so " PDF " matches "pdf".
		fileExtension = fileExtension.toLowerCase().trim();

		// Order matters here: txt is tested before DOCUMENT_EXTENSIONS, which also holds it, so
		// txt gets its own icon.
		if (PRESENTATION_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.ppt;

		} else if ("txt".equals(fileExtension))
		{
			return R.drawable.txt;

		} else if (DOCUMENT_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.doc;

		} else if (SPREADSHEET_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.xls;

		} else if (IMAGE_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.images;

		} else if (PDF_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.pdf;

		} else if (AUDIO_EXTENSIONS.contains(fileExtension))
		{
			// Audio uses the same icon as video.
			return R.drawable.video;

		} else if (VIDEO_EXTENSIONS.contains(fileExtension))
		{
			return R.drawable.video;

		}
		return R.drawable.others;
	}

	/**
	 * Gets the res id for file name.
	 * 
	 * @param fileName the file name
	 * @return the res id for file name
	 */
	public static final int getResIdForFileName(String fileName)
	{
		// fileName must not be null. Only the last extension counts: "a.tar.gz" gives "gz", which
		// falls through to the generic icon, as does a name with no dot.
		String fileExtension = null;

		int index = fileName.lastIndexOf('.');
		if (index != -1)
		{
			fileExtension = fileName.substring(index + 1);
		}
		return getResIdForFileExtension(fileExtension);
	}
}
