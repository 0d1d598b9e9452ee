package cn.finalteam.galleryfinal;

import java.util.ArrayList;

/**
 * Stand-in for GalleryFinal (photo picking): how many photos may be chosen and which are chosen
 * already. Cropping is not done; the crop size is accepted and ignored.
 */
public class FunctionConfig {
    final int maxSize;
    final ArrayList<String> selected;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        selected = builder.selected;
    }

    public static class Builder {
        private int maxSize = 9;
        private ArrayList<String> selected = new ArrayList<>();

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setCropWidth(int width) {
            return this;
        }

        public Builder setCropHeight(int height) {
            return this;
        }

        public Builder setSelected(ArrayList<String> selected) {
            this.selected = selected == null ? new ArrayList<String>() : new ArrayList<>(selected);
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
