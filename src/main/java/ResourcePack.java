/*
 * Loads a packed resource file fully into memory, parses its header into parallel arrays of entry
 * names, sizes and offsets, then serves entries by name as raw bytes or decoded images. The
 * constructor must run first; readEntry finds the name by linear search and copies that entry's
 * bytes out of the in-memory data, and both image loaders build on readEntry.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourcePack
{
	private String resourcePath = null;
	private int entryCount = 0;
	/**
	 * Parallel arrays indexed by header position; entryOffsets count from the start of data,
	 * header included.
	 */
	private String[] entryNames = null;
	private int[] entryOffsets = null;
	private int[] entrySizes = null;
	private byte[] data = null;

	public ResourcePack(String path)
	{
		resourcePath = path;

		try
		{
			DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(resourcePath));

			// available() may count only what the stream holds so far, so the pack is read to its end.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;

			while ((read = dis.read(buffer)) != -1)
				bytes.write(buffer, 0, read);

			data = bytes.toByteArray();
			dis.close();

			dis = new DataInputStream(new ByteArrayInputStream(data));

			// Header: entry count, then per entry the name length, name chars, size and offset
			entryCount = dis.readShort();
			entryNames = new String[entryCount];
			entryOffsets = new int[entryCount];
			entrySizes = new int[entryCount];

			for (int i = 0; i < entryCount; i++)
			{
				// Name length in chars, each read as a two-byte char.
				int count = dis.readInt();

				entryNames[i] = new String();

				for (int z = 0; z < count; z++)
					entryNames[i] += dis.readChar();

				entrySizes[i] = dis.readInt();
				entryOffsets[i] = dis.readInt();
			}
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	public final Image[] loadImages(String name) throws IOException
	{
		// Only index 0 is filled; index 1 stays null.
		Image images[] = new Image[2];

		byte[] imageData = readEntry(name);

		images[0] = Image.createImage(imageData, 0, imageData.length);

		return images;
	}

	public final Image loadImage(String name) throws IOException
	{
		byte[] imageData = readEntry(name);

		return Image.createImage(imageData, 0, imageData.length);
	}

	public final byte[] readEntry(String name) throws IOException
	{
		// The first exact match wins; with no match entryId stays -1 and the lookups below throw
		// ArrayIndexOutOfBoundsException.
		int entryId = -1;

		for (int i = 0; i < entryCount; i++)
		{
			if (name.compareTo(entryNames[i]) == 0)
			{
				entryId = i;

				break;
			}
		}

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		// For example, offset 200 and size 50 return data bytes 200 to 249.
		dis.skipBytes(entryOffsets[entryId]);

		byte[] buf = new byte[entrySizes[entryId]];
		dis.readFully(buf, 0, buf.length);

		return buf;
	}
}
