/*
 * Wraps a delegate extractor for one image format chosen by kind: kind 1 builds the SingleSampleExtractor delegate
 * with the MIME string "image/avif", and any other kind builds it with "image/webp". Only sniff does
 * its own work. It reads header words into one shared four-byte buffer and compares each word
 * against a fixed constant. The init, seek and read calls forward to the delegate unchanged, and both of
 * their switch arms are identical. So kind only matters when the delegate is built and when sniff
 * picks its header check.
 */
package media.image;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import com.google.common.collect.ImmutableList;

import java.io.IOException;

import java.util.List;

public final class ModernImageExtractor implements Extractor {
    /**
     * Scratch buffer shared by every read in sniff; reset(4) is called on it before each four-byte read,
     * so a compare never sees bytes left over from an earlier word.
     */
    public final ParsableByteArray buffer;
    public final SingleSampleExtractor extractor;
    public final int kind;

    public ModernImageExtractor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.buffer = new ParsableByteArray(4);
                this.extractor = new SingleSampleExtractor(-1, -1, "image/avif");
                return;
            default:
                this.buffer = new ParsableByteArray(4);
                this.extractor = new SingleSampleExtractor(-1, -1, "image/webp");
                return;
        }
    }

    private final void onRelease() {
    }

    private final void onReset() {
    }

    @Override
    public final void release() {
        int value = this.kind;
    }

    @Override
    public final Extractor getUnderlyingImplementation() {
        int value = this.kind;
        return this;
    }

    @Override
    public final void init(ExtractorOutput output) {
        switch (this.kind) {
            case 0:
                this.extractor.init(output);
                return;
            default:
                this.extractor.init(output);
                return;
        }
    }

    @Override
    public final boolean sniff(ExtractorInput input) throws IOException {
        switch (this.kind) {
            case 0:
                // Kind 0 checks two words, and the method returns true only when both match their
                // constants.
                ParsableByteArray riffBuffer = this.buffer;
                riffBuffer.reset(4);
                ExtractorInput source = input;
                ((DefaultExtractorInput) source).peekFully(riffBuffer.getData(), 0, 4, false);
                // "RIFF"
                if (riffBuffer.readUnsignedInt() != 1380533830L) {
                    // The first word did not match, so the method stops here and the second word
                    // is never read.
                    return false;
                }
                ((DefaultExtractorInput) source).advancePeekPosition(4, false);
                // The advancePeekPosition(4, false) call just above sits between the two compared words, so the
                // second compared word does not follow the first directly.
                riffBuffer.reset(4);
                ((DefaultExtractorInput) source).peekFully(riffBuffer.getData(), 0, 4, false);
                // "WEBP"
                return riffBuffer.readUnsignedInt() == 1464156752L;
            default:
                // Every kind other than 0 takes this path. It calls advancePeekPosition(4, false) before any
                // compare, then reads and compares two consecutive four-byte words.
                DefaultExtractorInput reader = (DefaultExtractorInput) input;
                reader.advancePeekPosition(4, false);
                ParsableByteArray boxBuffer = this.buffer;
                boxBuffer.reset(4);
                reader.peekFully(boxBuffer.getData(), 0, 4, false);
                // "ftyp"
                if (boxBuffer.readUnsignedInt() != 1718909296) {
                    // A mismatch on the first compared word returns false without reading the
                    // second.
                    return false;
                }
                boxBuffer.reset(4);
                reader.peekFully(boxBuffer.getData(), 0, 4, false);
                // "avif"
                return boxBuffer.readUnsignedInt() == 1635150182;
        }
    }

    @Override
    public final void seek(long position, long timeUs) {
        switch (this.kind) {
            case 0:
                this.extractor.seek(position, timeUs);
                return;
            default:
                this.extractor.seek(position, timeUs);
                return;
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        switch (this.kind) {
            case 0:
                return this.extractor.read(input, seekPosition);
            default:
                return this.extractor.read(input, seekPosition);
        }
    }

    @Override
    public final List getSniffFailureDetails() {
        switch (this.kind) {
            case 0:
                ImmutableList reference = ImmutableList.of();
                return reference;
            default:
                ImmutableList reference2 = ImmutableList.of();
                return reference2;
        }
    }
}
