/*
 * Parses a central header that, after the ZipEntryBase part, reads compression method, disk number
 * and two 32-bit values, size and headerOffset, where the 16-bit header reads a single 16-bit
 * length. Name starts as EntryDefaults.NAME and comment as empty. Extra fields can replace both
 * and can set the modified and accessed times, while the created time stays the header stamp.
 * position ends as headerOffset plus each field's next size, kept to 32 bits. The setters add to
 * the inherited checksum, so each must run once.
 */
package com.aspose.zip;

import com.aspose.zip.private_.collections.GenericList;
import com.aspose.zip.private_.io.BinaryReader;
import com.aspose.zip.private_.runtime.Operators;
import com.aspose.zip.private_.system.ByteConverter;
import com.aspose.zip.private_.system.DateTime;
import com.aspose.zip.private_.system.StringHelper;

class ZipCentralHeader64 extends ZipEntryBase implements ZipEntryInfo {
    private long headerOffset;
    private GenericList<ExtraField<Long>> extraFields;
    private int compressionMethod;
    private byte diskNumber;
    private long size;
    private String name;
    private DateTime localExtra = new DateTime();
    private DateTime centralExtra = DateTime.DEFAULT_VALUE.copy();
    private DateTime dataDescriptor = DateTime.DEFAULT_VALUE.copy();
    private String comment;
    private boolean hasUnicodeName = false;
    private long position;

    public ZipCentralHeader64(BinaryReader inputStream) {
        super(inputStream);

        setCompressionMethod(inputStream.readUInt16());
        setDiskNumber(inputStream.readByte());
        // size comes straight from the stream and is not changed by the extra fields.
        this.size = inputStream.readUInt32();
        this.headerOffset = inputStream.readUInt32();
        this.comment = StringHelper.EMPTY;
        this.localExtra = TimeStampConverter.toDateTime(getTimeLow() + ((long) getTimeHigh() << 16)).copy();
        this.name = EntryDefaults.NAME;

        if ((this.headerOffset & 0xFFFFFFFFL) > 0) {
            this.extraFields = new GenericList<ExtraField<Long>>();
            long offset = this.headerOffset;
            this.position = offset;
            ExtraFieldReader extraFieldConstructor = null;
            extraFieldConstructor = new ExtraFieldReader(inputStream, Operators.sizeOf(10));
            while (true) {
                ExtraField<Long> extraField = extraFieldConstructor.read(offset);
                if (Operators.isInstanceOf(extraField, FileNameField.class)) {
                    hasUnicodeName = true;
                    this.name = ((FileNameField) extraField).getValue();
                }
                if (Operators.isInstanceOf(extraField, CommentField.class))
                    this.comment = ((CommentField) extraField).getValue();

                // When both a TimesField and an ExtendedTimesField appear, whichever comes later
                // in the chain sets the times.
                if (Operators.isInstanceOf(extraField, TimesField.class)) {
                    this.centralExtra = ((TimesField) extraField).getModifiedTime();
                    this.dataDescriptor = ((TimesField) extraField).getAccessedTime();
                }

                if (Operators.isInstanceOf(extraField, ExtendedTimesField.class)) {
                    this.centralExtra = ((ExtendedTimesField) extraField).getModifiedTime();
                    this.dataDescriptor = ((ExtendedTimesField) extraField).getAccessedTime();
                }
                extraFields.addItem(extraField);
                // Although offset is a long, each next size is cut to 16 bits before it is used.
                offset = (int) (extraField.getNextSize() & 0xFFFF);
                // For example, headerOffset 12 followed by next sizes 8 and then 4 gives position
                // 24 when the field that returned 4 is marked last.
                this.position = (getPosition() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL;
                if (extraField.isLast())
                    break;
            }

            if (hasUnicodeName && !StringHelper.isNullOrEmpty(this.name))
                return;
            // Without a usable name, a directory entry takes its name from the comment
            if (isDirectory()) {
                this.name = this.comment;
                this.comment = StringHelper.EMPTY;
            }
        }
    }

    @Override
    public final int getCompressionMethod() {
        return compressionMethod;
    }

    public final void setCompressionMethod(int value) {
        byte[] bytes = ByteConverter.getBytes(value);
        // Adds only the first two converted bytes, unsigned, to the checksum, whereas the disk
        // byte below is added signed.
        checksum += (bytes[0] & 0xFF) + (bytes[1] & 0xFF);
        compressionMethod = value;
    }

    public final void setDiskNumber(byte value) {
        checksum += value;
        diskNumber = value;
    }

    public final long getPosition() {
        return position;
    }

    public final String getName() {
        return name;
    }

    public final String getComment() {
        return comment;
    }

    public final DateTime getLocalExtra() {
        return localExtra.copy();
    }

    public final DateTime getCentralExtra() {
        return centralExtra.copy();
    }

    public final DateTime getDataDescriptor() {
        return dataDescriptor.copy();
    }

    @Override
    public boolean isDirectory() {
        // Uses 0x30, the same value as the 48 in the other headers, and by the time the
        // constructor calls this, hasUnicodeName reflects every extra field.
        return super.isDirectory() || getMethodCode() == 0x30 && getPackedSize() == 0L && !hasUnicodeName;
    }
}
