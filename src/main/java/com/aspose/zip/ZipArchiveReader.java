/*
 * Finds a ZIP archive's central directory by searching back from the end of the stream, and
 * returns its parsed entries, following the Zip64 records when the classic end record holds
 * sentinels. readEntries must run the steps in a fixed order because each passes its result on
 * through a field: findEndRecord sets endRecordOffset, findZip64Locator searches from just before
 * it and sets zip64EndRecordOffset, and readZip64EndRecord sets zip64CentralDirOffset. openAt
 * works on its own and parses a local header at an absolute offset.
 */
package com.aspose.zip;

import com.aspose.zip.exceptions.NotImplementedException;
import com.aspose.zip.private_.collections.GenericList;
import com.aspose.zip.private_.io.BinaryReader;
import com.aspose.zip.private_.runtime.Operators;

class ZipArchiveReader {
    private BinaryReader stream;
    private boolean isZip64;
    private long endRecordOffset;
    private long zip64EndRecordOffset;
    private long zip64CentralDirOffset;

    ZipArchiveReader(BinaryReader inputStream) {
        stream = inputStream;
        isZip64 = false;
        endRecordOffset = 0;
        zip64EndRecordOffset = 0;
        zip64CentralDirOffset = 0;
    }

    final CentralDirectoryEntry[] readEntries() {
        return readEntries(null);
    }

    final CentralDirectoryEntry[] readEntries(long[] offsetCorrection) {
        EndOfCentralDirectory endOfCentralDirectory = findEndRecord();
        // The archive is treated as Zip64 if any of the three classic fields holds its all-ones
        // sentinel: 65535 entries, or an offset or size of 0xFFFFFFFF. Offset and size are masked
        // so they compare as unsigned.
        if (endOfCentralDirectory.getEntryCount() == 65535
                || (endOfCentralDirectory.getCentralDirectoryOffset() & 0xFFFFFFFFL) == 4294967295L
                || (endOfCentralDirectory.getCentralDirectorySize() & 0xFFFFFFFFL) == 4294967295L) {
            isZip64 = true;
        }
        Zip64EndOfCentralDirectory z64eocd = null;
        if (isZip64) {
            Zip64EndOfCentralDirectoryLocator z64eocdl = findZip64Locator();
            long offset = zip64EndRecordOffset;

            if (offsetCorrection != null) {
                // Subtracts the first length - 1 - diskNumber corrections. For example, with three
                // corrections and locator disk 1 only offsetCorrection[0] is subtracted, and with
                // disk 0 the first two are.
                for (int i = 0; i < offsetCorrection.length - 1 - (z64eocdl.getDiskNumber() & 0xFFFFFFFFL); i++) {
                    offset -= offsetCorrection[i];
                }
            }
            z64eocd = readZip64EndRecord(offset);
        }

        long centralDirOffset = (isZip64 ? zip64CentralDirOffset : endOfCentralDirectory.getCentralDirectoryOffset() & 0xFFFFFFFFL);
        // The central directory offset gets the same correction, counted with the Zip64 end
        // record's disk number or with the classic record's central directory disk.
        if (offsetCorrection != null) {
            if (isZip64) {
                for (int i = 0; i < offsetCorrection.length - 1 - (z64eocd.getDiskNumber() & 0xFFFFFFFFL); i++) {
                    centralDirOffset -= offsetCorrection[i];
                }
            } else {
                for (int i = 0; i < offsetCorrection.length - 1 - (endOfCentralDirectory.getCentralDirectoryDisk() & 0xFFFF); i++) {
                    centralDirOffset -= offsetCorrection[i];
                }
            }
        }
        long entries = (isZip64 ? z64eocd.getTotalEntries() : Operators.unboxToLong(Integer.valueOf(endOfCentralDirectory.getEntryCount()), 8));
        return readCentralEntries(centralDirOffset, entries);
    }

    final LocalFileHeader openAt(long offset) {
        stream.getBaseStream().seek(offset, 0);
        return LocalFileHeader.read(stream);
    }

    // Scans backwards from the end of the stream for the end of central directory signature
    private EndOfCentralDirectory findEndRecord() {
        // The classic end record is at least 22 bytes long, so the first probe is made 22 bytes
        // before the end.
        stream.getBaseStream().seek(-22L, 2);
        long i = -(1 + Operators.sizeOf(10));
        // After each failed read the position steps back by 1 + Operators.sizeOf(10). The loop
        // also stops when that step would pass the stream start, and in either case the record is
        // parsed from the last probed spot.
        while ((stream.readUInt32() & 0xFFFFFFFFL) != 0x06054B50L && stream.getBaseStream().getPosition() + i >= 0L)
            stream.getBaseStream().seek(i, 1);
        stream.getBaseStream().seek(-4L, 1);
        endRecordOffset = stream.getBaseStream().getPosition();
        EndOfCentralDirectory endOfCentralDirectory = EndOfCentralDirectory.read(stream);
        // An end record whose disk number differs from its central directory disk throws
        // NotImplementedException.
        if ((endOfCentralDirectory.getDiskNumber() & 0xFFFF) != (endOfCentralDirectory.getCentralDirectoryDisk() & 0xFFFF)) {
            throw new NotImplementedException(EncodedStrings.decode(new byte[]{}));
        }
        return endOfCentralDirectory;
    }

    private CentralDirectoryEntry[] readCentralEntries(long offset, long total) {
        stream.getBaseStream().seek(offset, 0);
        GenericList<CentralDirectoryEntry> entries = new GenericList<CentralDirectoryEntry>();
        // A total of zero gives an empty array, and each entry is resolved as soon as it is read.
        for (long i = 0; i < total; i++) {
            entries.addItem(CentralDirectoryEntry.read(stream).resolve());
        }
        return entries.toArray(new CentralDirectoryEntry[0]);
    }

    private Zip64EndOfCentralDirectory readZip64EndRecord(long offset) {
        stream.getBaseStream().seek(offset, 0);
        Zip64EndOfCentralDirectory zip64EndOfCentralDirectory = Zip64EndOfCentralDirectory.read(stream);
        if (zip64EndOfCentralDirectory.getTotalEntries() != zip64EndOfCentralDirectory.getEntriesOnDisk()) {
            throw new NotImplementedException(EncodedStrings.decode(new byte[]{}));
        }
        zip64CentralDirOffset = zip64EndOfCentralDirectory.getCentralDirectoryOffset();
        return zip64EndOfCentralDirectory;
    }

    private Zip64EndOfCentralDirectoryLocator findZip64Locator() {
        // The Zip64 locator is 20 bytes long and normally sits right before the classic end
        // record, so the scan starts there. After each read it moves by 1 - Operators.sizeOf(10)
        // while the position stays below endRecordOffset.
        stream.getBaseStream().seek(endRecordOffset - 20L, 0);
        while ((stream.readUInt32() & 0xFFFFFFFFL) != 0x07064B50L && stream.getBaseStream().getPosition() < endRecordOffset)
            stream.getBaseStream().seek(-Operators.sizeOf(10) + 1, 1);
        stream.getBaseStream().seek(-4L, 1);
        Zip64EndOfCentralDirectoryLocator z64eocdl = Zip64EndOfCentralDirectoryLocator.read(stream);
        zip64EndRecordOffset = z64eocdl.getZip64EndOffset();
        return z64eocdl;
    }
}
