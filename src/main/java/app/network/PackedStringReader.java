package app.network;

public final class PackedStringReader {
    public int position;
    public final String text;

    public PackedStringReader(String text) {
        this.text = text;
        this.position = 0;
    }

    // Decodes a value stored as 13-bit groups in chars at or above 0xD800, ended by a char below it.
    public int readVarInt() {
        int index = this.position;
        this.position = index + 1;
        char ch = this.text.charAt(index);
        if (ch < 55296) {
            return ch;
        }
        int result = ch & 8191;
        int shift = 13;
        while (true) {
            index = this.position;
            this.position = index + 1;
            char next = this.text.charAt(index);
            if (next < 55296) {
                return result | (next << shift);
            }
            result |= (next & 8191) << shift;
            shift += 13;
        }
    }

    public PackedStringReader(int initialIndex, String text) {
        this.position = initialIndex;
        this.text = text;
    }
}
