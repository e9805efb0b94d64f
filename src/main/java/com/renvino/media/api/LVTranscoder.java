package com.renvino.media.api;

import com.renvino.media.codec.TranscoderDelegate;

/**
 * Transcodes one video file into another. Built with {@link Builder}; results come through
 * {@link OnTranscodeListener}.
 */
public interface LVTranscoder {

    void setOnTranscodeListener(OnTranscodeListener listener);

    void start();

    void stop();

    enum TranscoderType {
        SOFTWARE, HARDWARE
    }

    interface OnTranscodeListener {
        void onComplete(String outputPath);

        void onError(Exception exception);

        /**
         * Both values are in microseconds: the total duration and the position reached.
         */
        void onProgress(double total, double current);
    }

    /**
     * Output size 0 x 0 keeps the source size, bitrate is in kbps.
     */
    final class Builder {
        private String inputPath;
        private String outputPath;
        private TranscoderType transcoderType = TranscoderType.HARDWARE;
        private int softEncodeCrf;
        private int outputBitrate;
        private int outputWidth;
        private int outputHeight;

        public Builder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder setOutputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public Builder setTranscoderType(TranscoderType transcoderType) {
            this.transcoderType = transcoderType;
            return this;
        }

        public Builder setSoftEncodeCrf(int softEncodeCrf) {
            this.softEncodeCrf = softEncodeCrf;
            return this;
        }

        public Builder setOutputBitrate(int outputBitrate) {
            this.outputBitrate = outputBitrate;
            return this;
        }

        public Builder setOutputSize(int width, int height) {
            this.outputWidth = width;
            this.outputHeight = height;
            return this;
        }

        public String getInputPath() {
            return inputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public TranscoderType getTranscoderType() {
            return transcoderType;
        }

        public int getSoftEncodeCrf() {
            return softEncodeCrf;
        }

        public int getOutputBitrate() {
            return outputBitrate;
        }

        public int getOutputWidth() {
            return outputWidth;
        }

        public int getOutputHeight() {
            return outputHeight;
        }

        public LVTranscoder create() {
            return new TranscoderDelegate(this);
        }
    }
}
