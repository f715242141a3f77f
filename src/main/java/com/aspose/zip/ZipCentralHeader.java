/*
 * Parses one header record on top of what ZipEntryBase reads, then walks a chain of extra fields
 * that can set the name, the comment and three time stamps. Each setter folds its value into the
 * inherited checksum, so the fixed fields must go through their setters exactly once and in stream
 * order. headerOffset is the length that starts the chain, and size ends up as that length plus
 * every field's next size. A directory entry without a non-empty Unicode name takes its name from
 * the comment.
 */
package com.aspose.zip;

import com.aspose.zip.private_.collections.GenericList;
import com.aspose.zip.private_.io.BinaryReader;
import com.aspose.zip.private_.runtime.Operators;
import com.aspose.zip.private_.system.ByteConverter;
import com.aspose.zip.private_.system.DateTime;
import com.aspose.zip.private_.system.StringHelper;

class ZipCentralHeader extends ZipEntryBase implements ZipEntryInfo {

    private int headerOffset;
    private GenericList<ExtraField<Integer>> extraFields;
    private int compressionMethod;
    private byte diskNumber;
    private int mode;
    private String name;
    private String comment;
    private DateTime localExtra = new DateTime();
    private DateTime centralExtra = DateTime.DEFAULT_VALUE.copy();
    private DateTime dataDescriptor = DateTime.DEFAULT_VALUE.copy();
    private boolean hasUnicodeName = false;
    private long size;


    /**
     * Initializes a new instance of the {@link com.aspose.zip.ZipCentralHeader} class.
     */
    public ZipCentralHeader(BinaryReader inputStream) {
        super(inputStream);


        // The header size is added to the header checksum shifted left by 8; for example, size 30
        // and checksum 2 give 30 + 512 = 542.
        mode = Operators.castTo(Integer.valueOf(getHeaderSize() + (getHeaderChecksum() << 8)), int.class).intValue();
        this.comment = StringHelper.EMPTY;
        setCompressionMethod(inputStream.readUInt16());
        setDiskNumber(inputStream.readByte());
        this.headerOffset = inputStream.readUInt16();
        // The stamp joins two 16-bit halves as low + (high << 16); for example, low 0x1234 and
        // high 0x5 give 0x51234.
        this.localExtra = TimeStampConverter.toDateTime((long) getTimeLow() + ((long) getTimeHigh() << 16)).copy();
        // When headerOffset is 0 no extra fields are read, so extraFields and name stay null and
        // comment stays empty.
        if ((this.headerOffset & 0xFFFF) > 0) {
            this.extraFields = new GenericList<ExtraField<Integer>>();
            int offset = this.headerOffset;
            this.size = (long) ((int) (offset & 0xFFFF));
            ExtraFieldReader extraFieldConstructor = null;
            extraFieldConstructor = new ExtraFieldReader(inputStream, Operators.sizeOf(8));
            while (true) {
                ExtraField<Integer> extraField = extraFieldConstructor.read(offset);
                if (Operators.isInstanceOf(extraField, FileNameField.class)) {
                    hasUnicodeName = true;
                    this.name = ((FileNameField) extraField).getValue();
                }
                if (Operators.isInstanceOf(extraField, CommentField.class))
                    this.comment = ((CommentField) extraField).getValue();

                // A FileTimesField replaces the created time that was first taken from the header
                // stamp.
                if (Operators.isInstanceOf(extraField, FileTimesField.class)) {
                    this.centralExtra = ((FileTimesField) extraField).getModifiedTime();
                    this.dataDescriptor = ((FileTimesField) extraField).getAccessedTime();
                    this.localExtra = ((FileTimesField) extraField).getCreatedTime();
                }

                extraFields.addItem(extraField);
                // The next field's size feeds both the following read and the running size. The
                // sum is kept to 32 bits, so 0xFFFFFFF0 plus 0x20 wraps to 0x10.
                offset = (int) (extraField.getNextSize() & 0xFFFF);
                this.size = (getSize() & 0xffffffffL) + (offset & 0xFFFF) & 0xffffffffL;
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
        // Only the first two bytes of the converted value go into the checksum, each counted as
        // unsigned.
        checksum += (bytes[0] & 0xFF) + (bytes[1] & 0xFF);
        compressionMethod = value;
    }

    public final void setDiskNumber(byte value) {
        checksum += value;
        diskNumber = value;
    }

    public final long getSize() {
        return size;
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
        // The constructor calls this only after its loop, so hasUnicodeName already reflects every
        // extra field.
        return super.isDirectory() || getMethodCode() == 48 && getPackedSize() == 0L && !hasUnicodeName;
    }
}
