/*
 * Parses a local header. After ZipEntryBase it reads a name length byte and the name, the value
 * getCompressionMethod returns, a disk byte, leftover extra bytes and a comment length, then
 * checks the stored header checksum. Every setter adds its bytes to the inherited checksum, so the
 * check holds only when each fixed field passes through its setter exactly once before it. A
 * nonzero comment length then starts a chain of extra fields that can replace the name, the
 * comment and the DOS time stamp, while size sums the chain lengths.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.InvalidDataException;
import com.aspose.zip.private_.collections.GenericList;
import com.aspose.zip.private_.io.BinaryReader;
import com.aspose.zip.private_.ms.System.Text.TextEncoding;
import com.aspose.zip.private_.runtime.Operators;
import com.aspose.zip.private_.system.ByteConverter;
import com.aspose.zip.private_.system.DateTime;
import com.aspose.zip.private_.system.StringHelper;

class ZipLocalHeader extends ZipEntryBase implements ZipEntryInfo {
    private byte fileNameLength;
    private byte[] nameBytes;
    private byte[] extraBytes;
    private String name;
    private String comment;
    private GenericList<ExtraField<Integer>> extraFields;
    private int compressedSize;
    private byte diskNumber;
    private int commentLength;
    private DateTime position = new DateTime();
    private long size;

    public ZipLocalHeader(BinaryReader inputStream) {
        super(inputStream);
        setNameLength(inputStream.readByte());
        setNameBytes(inputStream.readBytes(fileNameLength & 0xff));
        // The name bytes are decoded with the platform default encoding, and a FileNameField can
        // later override the result.
        this.name = TextEncoding.getDefault().getString(getNameBytes());
        this.comment = StringHelper.EMPTY;
        setCompressedSize(inputStream.readUInt16());
        setDiskNumber(inputStream.readByte());
        // The rest of the header after the fixed fields and the name
        int extraLength = getHeaderSize() - 25 - (fileNameLength & 0xff);
        // For example, a header size of 40 with a 10-byte name leaves 40 - 25 - 10 = 5 extra
        // bytes. A result below 0 means the declared size cannot hold the name.
        if (extraLength < 0)
            throw new InvalidDataException("Invalid header size");
        setExtraBytes(inputStream.readBytes(extraLength));
        setCommentLength(inputStream.readUInt16());
        this.position = DosTimeConverter.toDateTime((long) getTimeLow() + ((long) getTimeHigh() << 16)).copy();
        // The computed checksum is cast to a byte before the comparison, so only its low 8 bits
        // matter. Nothing read after this point is covered by the check.
        if (getHeaderChecksum() != (byte) getComputedChecksum())
            throw new InvalidDataException(EncodedStrings.decode(new byte[]{}));
        if ((getCommentLength() & 0xffff) > 0) {
            this.extraFields = new GenericList<ExtraField<Integer>>();
            // The comment length seeds the extra-field chain: it is passed to the first read and
            // is also the starting value of size.
            int offset = getCommentLength();
            this.size = offset & 0xffff;
            ExtraFieldReader extraFieldConstructor = new ExtraFieldReader(inputStream, Operators.sizeOf(8));
            while (true) {
                ExtraField<Integer> extraField = extraFieldConstructor.read(offset);
                extraFields.addItem(extraField);
                if (Operators.isInstanceOf(extraField, FileNameField.class))
                    this.name = ((FileNameField) extraField).getValue();
                // isDirectory depends on the name length read earlier, so a CommentField supplies
                // the name for a directory entry and the comment for any other entry.
                if (Operators.isInstanceOf(extraField, CommentField.class))
                    if (isDirectory())
                        this.name = ((CommentField) extraField).getValue();
                    else
                        this.comment = ((CommentField) extraField).getValue();
                // A TimeStampField replaces the DOS stamp taken from the header.
                if (Operators.isInstanceOf(extraField, TimeStampField.class))
                    this.position = ((TimeStampField) extraField).getTimeStamp();
                offset = (int) (extraField.getNextSize() & 0xFFFF);
                this.size = (getSize() & 0xffffffffL) + (offset & 0xFFFF) & 0xffffffffL;
                if (extraField.isLast())
                    break;
            }
        }
    }

    public final byte getNameLength() {
        return fileNameLength;
    }

    public final void setNameLength(byte value) {
        checksum += value;
        fileNameLength = value;
    }

    public final byte[] getNameBytes() {
        return nameBytes;
    }

    public final void setNameBytes(byte[] value) {
        for (int i = 0; i < value.length; i++) checksum += value[i];
        nameBytes = value;
    }

    @Override
    public final int getCompressionMethod() {
        return compressedSize;
    }

    public final void setCompressedSize(int value) {
        byte[] bytes = ByteConverter.getBytes(value);
        checksum += (bytes[0] & 0xFF) + (bytes[1] & 0xFF);
        compressedSize = value;
    }

    public final void setExtraBytes(byte[] value) {
        for (int i = 0; i < value.length; i++) checksum += value[i];
        extraBytes = value;
    }

    public final void setDiskNumber(byte value) {
        checksum += value;
        diskNumber = value;
    }

    public final int getCommentLength() {
        return commentLength;
    }

    public final void setCommentLength(int value) {
        byte[] bytes = ByteConverter.getBytes(value);
        checksum += (bytes[0] & 0xFF) + (bytes[1] & 0xFF);
        commentLength = value;
    }

    public final long getSize() {
        return size;
    }

    public final String getName() {
        return this.name;
    }

    public final String getComment() {
        return comment;
    }

    public final DateTime getPosition() {
        return position.copy();
    }

    @Override
    public boolean isDirectory() {
        // Unlike the central headers, the added condition requires an empty stored name rather
        // than the absence of a Unicode name.
        return super.isDirectory() || getMethodCode() == 48 && getPackedSize() == 0L && (getNameLength() & 0xFF) == 0;
    }
}
