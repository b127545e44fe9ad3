/*
 * Copies an input stream into a file, optionally reporting progress to a Listener and letting it
 * stop the copy, and also decodes chunked bodies made of hex size lines, data and CRLF separators.
 * Both copy paths create the target and its parent folders, then call onStart with a
 * StopCommandImpl, onUpdate after each write and onStop from the finally block. StopCommandImpl
 * only sets a flag, so the read loops check that flag between reads and return early. The
 * remaining methods are small helpers that read or write whole files or resources as strings,
 * build or split file names, and empty folders recursively.
 */
package com.dortenia.mediacenter.core.util;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.http.HTTP;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class MonitorFileUtil
{
	/**
	 * Logger used by readLine and both copy paths to report exceptions they swallow.
	 */
	private static final Log log                   = LogFactory
													   .getLog(MonitorFileUtil.class);

    /**
	 * 读取到换行符，返回读取的字符串，忽略"\r"
	 */
	private static String readLine(BufferedInputStream reader)
	{
		// Reads a single byte at a time so the buffered stream stops right after the newline,
		// leaving the following chunk data unread for copyWithChunk.
		byte oneByte[] = new byte[1];
		ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream();
		try
		{
			// Stops at end of stream or at '\n'; '\r' is dropped, so "1f4\r\n" yields "1f4". A
			// read error is logged and the partial line is returned.
			for (int count = reader.read(oneByte); count > 0; count = reader
					.read(oneByte))
			{
				if (oneByte[0] == '\n')
					break;
				if (oneByte[0] != '\r')
				{
					lineBuffer.write(oneByte[0]);
				}
			}
		}
		catch (Exception e)
		{
			log.error("File Copy Read line error. ", e);
		}
		// Returns an empty string, not null, when the stream is already at its end.
		return lineBuffer.toString();
	}

	/**
	 * 删除空的文件夹
	 * 
	 * @param folder
	 */
	private static void deleteIfEmpty(File folder)
	{
		// Deletes the folder only when it has no entries left; deleteFile calls it after emptying
		// a subfolder.
		if (folder.listFiles().length == 0)
		{
			folder = folder.getAbsoluteFile();
			folder.delete();
		}
	}

	/**
	 * 拷贝文件
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean copy(File source, File target)
	{
		try
		{
			// The opened stream is closed by the delegate, since it passes keepSourceOpen as
			// false.
			return copy(new FileInputStream(source), target);
		}
		catch (FileNotFoundException e)
		{
			// A missing source file returns false before the target is created or touched.
			return false;
		}
	}

	/**
	 * sourceLen <= 0 means the length is unknown, so the copy runs until end of stream.
	 * keepSourceOpen true leaves source open for the caller, and listener may be null.
	 */
	public static boolean copy(InputStream source, long sourceLen,
			File target, Listener listener, boolean keepSourceOpen)
	{
		if (source == null)
		{
			// A null source returns false without creating the target or calling the listener.
			return false;
		}
		boolean isSuccess = true;
		long currentLength = 0;
		FileOutputStream stream = null;
		StopCommandImpl stopCommand = null;
		// Records whether the target existed beforehand, so a stop command deletes the file only
		// if this copy created it.
		boolean isExist = false;
		try
		{
			if (target.getParentFile() != null && !target.getParentFile().exists())
			{
				target.getParentFile().mkdirs();
			}
			if (!target.exists())
			{
				target.createNewFile();
			}
			else
			{
				isExist = true;
			}
			if (listener != null)
			{
				stopCommand = new StopCommandImpl(source, target, isExist);
				// onStart runs before the output stream is opened, so the listener can keep the
				// command and stop the copy from its first read.
				listener.onStart(stopCommand, isExist, sourceLen);
			}

			// Opening without append truncates an existing target.
			stream = new FileOutputStream(target);
			byte[] buffer = new byte[524288];
			int count = 0;
			// The first read is capped at sourceLen when the length is known and smaller than the
			// 512 KiB buffer: sourceLen 1000 reads at most 1000 bytes, and sourceLen 0 or -1 reads
			// up to 524288.
			long readCount = (sourceLen > 0
					&& 524288 >= sourceLen ? sourceLen
					: 524288);
			count = source.read(buffer, 0, (int) readCount);
			while ((count > 0) && ((sourceLen <= 0) || (currentLength < sourceLen)))
			{
				stream.write(buffer, 0, count);
				currentLength += count;
				if (listener != null)
				{
					listener.onUpdate(currentLength, sourceLen);
				}
				// The next read is limited to the bytes still missing. With sourceLen 1,000,000,
				// the limit becomes 475712 after the first full buffer and then 0, which ends the
				// loop before anything past sourceLen is read.
				readCount = (sourceLen > 0
						&& 524288 >= (sourceLen - currentLength) ? (sourceLen - currentLength)
						: 524288);
                if (readCount <= 0) {
                    break;
                }
                // Returning here still runs finally, which closes the streams and reports
                // onStop(currentLength, false).
                if (stopCommand != null && stopCommand.stopped) {
                    isSuccess = false;
                    return isSuccess;
                }
				count = source.read(buffer, 0, (int) readCount);
			}
			// A stream that ends before a known length is reached fails, but the partial file is
			// kept. With sourceLen -1 or 0 this check never fails.
			if (sourceLen >= 0 && currentLength < sourceLen)
			{
				isSuccess = false;
			}
			stream.flush();
		}
		catch (Exception ex)
		{
			log.error("File Copy error. ", ex);
			// On an I/O error the target is deleted even if it existed before the copy.
			target.delete();
			isSuccess = false;
		}
		finally
		{
			try
			{
				if (stream != null)
				{
					stream.close();
				}
				// Errors from closing are only logged and do not change the result.
				if (!keepSourceOpen)
				{
					source.close();
				}
			}
			catch (Exception e)
			{
				log.error("File Copy Close stream error. ", e);
			}
			if (listener != null)
			{
				listener.onStop(currentLength, isSuccess);
			}
		}
		return isSuccess;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean copy(InputStream source, File target)
	{
		// -1 marks the length as unknown, so the copy runs to end of stream, with no listener, and
		// closes the source.
		return copy(source, -1, target, null, false);
	}

	/**
	 * 拷贝文件
	 * 
	 * @param source
	 * @param targetFilePath
	 * @return
	 */
	public static boolean copy(InputStream source, String targetFilePath)
	{
		return copy(source, new File(targetFilePath));
	}

	/**
	 * 拷贝文件
	 * 
	 * @param sourceFilePath
	 * @param targetFilePath
	 * @return
	 */
	public static boolean copy(String sourceFilePath, String targetFilePath)
	{
		return copy(new File(sourceFilePath), new File(targetFilePath));
	}

	/**
	 * 将分块的stream数据，保存到文件中，可通过StopCommand中断保存
	 * @param source
	 * @param sourceLen
	 * @param target
	 * @param listener
	 * @param isChunk：true:表示分块数据，false：表示非分块数据，直接使用copy()保存到文件
     * @param keepSourceOpen：表示source流是否由外部关闭(false:由本方法关闭)
	 * @return
	 */
	public static boolean copyWithChunk(InputStream source, long sourceLen,
			File target, Listener listener, boolean isChunk, boolean keepSourceOpen)
	{
		if (!isChunk)
		{
			return copy(source, sourceLen, target, listener, keepSourceOpen);
		}
		if (source == null)
		{
			return false;
		}
		boolean isSuccess = true;
		long totalLength = 0;
		long currentLength = 0;
		FileOutputStream stream = null;
		StopCommandImpl stopCommand = null;
		boolean isExist = false;

		try
		{
			if (target.getParentFile() != null && !target.getParentFile().exists())
			{
				target.getParentFile().mkdirs();
			}
			if (!target.exists())
			{
				target.createNewFile();
			}
            else {
                isExist = true;
            }
			if (listener != null)
			{
				stopCommand = new StopCommandImpl(source, target, isExist);
				listener.onStart(stopCommand, isExist, sourceLen);
			}
			stream = new FileOutputStream(target);
			// All chunk reads go through this buffered reader, because readLine, read and skip
			// must share one stream position.
			BufferedInputStream reader = new BufferedInputStream(source);
			// 获取当前段的大小。
			long chunkLength = 0;
			try
			{
				// The first line is the hex size of the first chunk, for example "1f4" is 500. If
				// parsing fails, chunkLength stays 0, the loop is skipped and the result is false.
				// A "0" line, the last-chunk marker, also ends the loop.
				String lenStr = readLine(reader);
				if (lenStr != null)
				{
					chunkLength = Long.parseLong(lenStr.trim(), 16);
				}
				totalLength = chunkLength;
			}
			catch (Exception e)
			{
				log.error("File ChunkCopy Get length error. ", e);
				isSuccess = false;
			}
			while (0 < chunkLength)
			{
				int chunkSize = HTTP.getChunkSize();
				// 针对剩余不足一个chunk的长度，分配相等的空间
				byte[] buffer = new byte[(int) (chunkLength > chunkSize ? chunkSize
						: chunkLength)];
				long len = 0;
				try
				{
					// Reads exactly chunkLength bytes in pieces of at most chunkSize. End of
					// stream leaves the loop early, and the code below still skips the CRLF and
					// parses the next line.
					while (len < chunkLength)
					{
						long readLimit = chunkLength - len;
						if (chunkSize < readLimit)
						{
							readLimit = chunkSize;
						}
						if (readLimit <= 0)
						{
							break;
						}
						// 针对主动停止，进行判断读取，避免block read
						if (stopCommand != null && stopCommand.stopped)
						{
							isSuccess = false;
							return isSuccess;
						}
						int readlen = reader.read(buffer, 0, (int) readLimit);
						if (readlen < 0)
						{
							break;
						}
						stream.write(buffer, 0, readlen);
						len += readlen;
						currentLength += readlen;
						if (listener != null)
						{
							// 未给出总大小时，使用已获取到的分块大小
							if (sourceLen <= 0)
							{
								// Once sourceLen is set it is positive, so later updates keep the
								// total known at that moment, for example 500 from a first chunk
								// of 500, even after more chunks are parsed.
								sourceLen = totalLength;
							}
							listener.onUpdate(currentLength, sourceLen);
						}
					}
				}
				catch (Exception e)
				{
					log.error("File ChunkCopy error. ", e);
					isSuccess = false;
					// Returning from the try still closes the streams and calls onStop in finally.
					return isSuccess;
				}
				if (stopCommand != null && stopCommand.stopped)
				{
					isSuccess = false;
					return isSuccess;
				}

	            // 跳过当前分块末尾的换行，到下一个分块中
				long realSkipLen = 0;
				String LAST_LINE = "\r\n";
				// skip may skip fewer bytes than asked, so the loop repeats until both CRLF bytes
				// are skipped, and stops if skip returns 0.
				do
				{
					long skipLen = reader.skip(LAST_LINE.length() - realSkipLen);
	                if (skipLen <= 0) {
	                    break;
	                }
					realSkipLen += skipLen;
				}
				while (realSkipLen < LAST_LINE.length());

				// 获取下一个分块的长度。
				try
				{
					// At end of stream readLine returns "", which parseLong rejects, so a body
					// without a "0" line ends the loop with the result false.
					String lenStr = readLine(reader);
					if (lenStr != null)
					{
						chunkLength = Long.parseLong(lenStr.trim(), 16);
					}
					else
					{
						chunkLength = 0;
					}
					totalLength += chunkLength;
				}
				catch (Exception e)
				{
					chunkLength = 0;
					isSuccess = false;
					log.error("File ChunkCopy next chunk error. ", e);
				}
			}
			stream.flush();
		}
		catch (Exception ex)
		{
			log.error("File ChunkCopy chunk error. ", ex);
			// Unlike copy, this path leaves the target file in place after an error.
			isSuccess = false;
		}
		finally
		{
			try
			{
                if (stream != null) {
                    stream.close();
                }
                if (!keepSourceOpen) {
                    source.close();
                }
            }
			catch (IOException e)
			{
				log.error("File ChunkCopy close stream error. ", e);
			}
			if (listener != null)
			{
				listener.onStop(currentLength, isSuccess);
			}
		}
		return isSuccess;
	}

	/**
	 * 递归删除文件夹中的文件和子文件夹.
	 * 
	 * @param sourceFile
	 * @return
	 */
	public static boolean deleteFile(File sourceFile)
	{
		// Deletes everything inside sourceFile but not sourceFile itself. It returns true once the
		// listing has been walked, even if single deletes failed, and false when sourceFile is
		// missing or an exception occurs, such as listFiles returning null for a plain file.
		boolean result = false;

		if (sourceFile.exists())
		{
			try
			{
				File[] resultFiles = sourceFile.listFiles();
				for (int i = 0; i < resultFiles.length; i++)
				{
					System.out.println(resultFiles[i].getName());
					if (resultFiles[i].isDirectory())
					{
						// Non-empty subfolders are emptied first, because deleteIfEmpty removes
						// only empty ones.
						if (resultFiles[i].listFiles().length != 0)
						{
							deleteFile(resultFiles[i]);
						}
						deleteIfEmpty(resultFiles[i]);
					}
					else
					{
						resultFiles[i].delete();
					}
				}
				result = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	
	/**
	 * Builds a path under a year-and-month folder with a random UUID and the original extension
	 * including its dot. For example, "clip.mp4" becomes "<yyyyMM>/<uuid>.mp4", and a name without
	 * a dot gets no suffix.
	 */
	public static String generateFilename(String filename)
	{
		String dateFormat = "yyyyMM";
		SimpleDateFormat fmt = new SimpleDateFormat(dateFormat);
		String dateStr = fmt.format(new Date());
		int suffixIndex = filename.lastIndexOf('.');
		String suffix = "";
		if (suffixIndex != -1)
		{
			suffix = filename.substring(suffixIndex);
		}
		return dateStr + "/" + UUID.randomUUID() + suffix;
	}

	/**
	 * 获取文件名后缀
	 * 
	 * @param fileName
	 *            文件名
	 * @return 文件名后缀
	 */
	public static final String getSuffix(String fileName)
	{
		// null gives null, a name without a dot gives "", "a.tar.gz" gives "gz", and "name." gives
		// "".
		String result = null;
		if (fileName == null)
		{
			result = null;
		}
		else
		{
			int index = fileName.lastIndexOf(".");
			if (index < 0)
			{
				result = "";
			}
			else
			{
				result = fileName.substring(index + 1, fileName.length());
			}
		}

		return result;
	}

	/**
	 * 是否是XML文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static final boolean isXMLFileName(String fileName)
	{
		// The check needs no dot and ignores case, so both "notes.XML" and "myxml" match.
		return !StringUtil.hasData(fileName) ? false : fileName.toLowerCase()
				.endsWith("xml");
	}

	/**
	 * 读取流，并将内容转化为字符串。
	 */
	public static final String load(InputStream source)
	{
		// Reads until read returns 0 or -1, closes the source and decodes the bytes with the
		// platform default charset. Any exception, including a null source, returns null.
		byte[] buffer = new byte[524288];
		ByteArrayOutputStream stream = null;
		String str = null;

		try
		{
			stream = new ByteArrayOutputStream();
			int count = source.read(buffer);
			while (count > 0)
			{
				stream.write(buffer, 0, count);
				count = source.read(buffer);
			}
			source.close();
			str = stream.toString();
		}
		catch (Exception ex)
		{
		}
		return str;
	}

	/**
	 * 从Resource读取流，并将内容转化为字符串。
	 */
	public static final String load(String resourceName)
	{
		String str = null;
		InputStream is = null;
		try
		{
			is = FileUtil.class.getResourceAsStream("/" + resourceName);
			str = load(is);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		return str;
	}

    public static String readFile(String filePath) {
    	// Decodes the file as UTF-8 and ends every line with "\r\n", so "a\nb" becomes
    	// "a\r\nb\r\n". A missing or unreadable file gives what was read so far, or "".
    	StringBuffer buffer = new StringBuffer();
        try
        {
            File file_in = new File(filePath);
            FileInputStream in;
            try
            {
                in = new FileInputStream(file_in);
                InputStreamReader inr = new InputStreamReader(in, "UTF-8");
                BufferedReader bufReader = new BufferedReader(inr);
                String line = null;
                while ((line = bufReader.readLine()) != null)
                {
                	buffer.append(line);
                	buffer.append("\r\n");
                }
                bufReader.close();
                inr.close();
                in.close();
            }
            catch (FileNotFoundException e){
            }
            catch (IOException e){
            }
        }
        catch (Exception e) {
        }
        return buffer.toString();
    }

    /**
     * Overwrites the file with text encoded as UTF-8. It returns true once write has returned, and
     * errors while closing are ignored.
     */
    public static boolean writeFile(String filePath, String text) {
    	boolean ret = false;
    	FileOutputStream out = null;
    	OutputStreamWriter writer = null;
		try {
			out = new FileOutputStream(new File(filePath));
			writer = new OutputStreamWriter(out, "UTF-8");
			writer.write(text);
			ret = true;
		} catch (Exception e) {
		}
		finally {
			try {
				if(writer != null) {
					writer.close();
				}
				if(out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return ret;
    }

    /**
     * Handed to Listener.onStart; calling execute ends a running copy at its next flag check.
     */
    public static interface StopCommand
    {
		/**
		 * 停止下载任务，清除之后文件
		 */
        public void execute();
    }

    /**
     * Callbacks arrive in the order onStart, then onUpdate after each write, then onStop. onStart
     * is skipped if preparing the target throws, while onStop is always called when a listener was
     * given.
     */
    public static interface Listener
    {
		/**
		 * 设置停止命令
		 * @param isExistFile 文件是否已存在于磁盘
		 * @param length 本次请求文件大小
		 */
        public void onStart(StopCommand command, boolean isExistFile,
                            long length);

        /**
         * total is the caller's sourceLen, or the chunk total known so far, and may be -1 or 0
         * when the length is unknown.
         */
        public void onUpdate(long copied, long total);

		/**
		 * 复制结束时回调
		 * @param totalCopied 已复制的大小
		 * @param isSuccess 是否成功
		 */
        public void onStop(long totalCopied, boolean isSuccess);
    }

    /**
     * Shares the stopped flag with the copy loop that created it. execute sets the flag, deletes
     * the target only if this copy created it, and closes the source stream.
     */
    private static class StopCommandImpl implements StopCommand
    {
        boolean stopped = false;
		boolean existed = false;
        InputStream stream;
        File target;

		public StopCommandImpl(InputStream stream, File target, boolean existed)
        {
            this.stream = stream;
            this.target = target;
			this.existed = existed;
        }

        @Override
        public void execute()
        {
            stopped = true;
			if (!existed)
			{
				target.delete();
			}
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
}
