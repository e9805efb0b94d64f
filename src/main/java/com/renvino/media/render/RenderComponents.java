/*
 * Bundles one ApolloVideoPlayer and one VideoPlayer, each created together with the holder.
 */
package com.renvino.media.render;

public final class RenderComponents {
    public ApolloVideoPlayer primary = new ApolloVideoPlayer();
    public VideoPlayer secondary = new VideoPlayer();

    public RenderComponents() {
    }
}
