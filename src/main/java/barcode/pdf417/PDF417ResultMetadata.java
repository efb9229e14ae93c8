/*
 * Stores extra details for a decoded PDF417 symbol: segment index and count, last-segment flag,
 * file id, sender, addressee, file name, size, checksum, timestamp and optional data. The fields
 * are written through setters. The last-segment flag is the only one that can be read back.
 */
package barcode.pdf417;

/**
 * PDF417 解码的附加 metadata.
 */
public final class PDF417ResultMetadata {

    private int segmentIndex;
    private String fileId;
    private boolean lastSegment;
    /**
     * Here and in the numeric fields below, -1 marks a value no setter has supplied. segmentIndex
     * instead starts at 0.
     */
    private int segmentCount = -1;
    private String sender;
    private String addressee;
    private String fileName;
    private long fileSize = -1;
    private int checksum = -1;
    private long timestamp = -1;
    private int[] optionalData;

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    @Deprecated
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
