/*
 * Shows one parsed post as a single list row. Binding chooses a video, image-set or live-photo
 * layout from the post's type, fills either the player or a horizontal thumbnail list, and wires
 * the download button to DownloadUtil. setData replaces the post and the Context used for players,
 * toasts and downloads in one step. One ExoPlayer is shared by the adapter; bindVideo creates it
 * lazily, and it is released whenever the data changes or the adapter leaves its RecyclerView.
 */
package com.brinonor.douyinyin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    /**
     * null means no result, which gives zero rows.
     */
    private DouyinResponse.Data currentData;
    /**
     * Set only by setData. No row binds before that, because the row count stays 0 while
     * currentData is null.
     */
    private Context context;
    /**
     * Created lazily in bindVideo and reused across rebinds; null after releasePlayer.
     */
    private ExoPlayer exoPlayer;

    public void setData(DouyinResponse.Data data, Context ctx) {
        this.currentData = data;
        this.context = ctx;
        // The old player is released before the rebind, so a new video never plays in the previous
        // player; bindVideo builds a fresh one.
        releasePlayer();
        // A full refresh is used because the row count switches between 0 and 1.
        notifyDataSetChanged();
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (currentData == null) return;
        bindCommon(holder);
    }

    private void bindCommon(ViewHolder holder) {
        String title = currentData.getTitle();
        // A null or empty title shows an empty label.
        holder.tvUser.setText(title != null && !title.isEmpty() ? title : "");

        String type = currentData.getType();
        // Matching is exact and case-sensitive; any other value, null included, falls to the last
        // branch.
        if ("video".equals(type)) {
            bindVideo(holder);
        } else if ("image".equals(type)) {
            bindImages(holder, currentData.getImages());
        } else if ("live".equals(type)) {
            bindLive(holder, currentData.getLivePhoto());
        } else {
            // 未知类型，隐藏所有内容
            holder.videoContainer.setVisibility(View.GONE);
            holder.imagesContainer.setVisibility(View.GONE);
            holder.btnDownload.setEnabled(false);
        }
    }

    private void bindVideo(ViewHolder holder) {
        holder.videoContainer.setVisibility(View.VISIBLE);
        holder.imagesContainer.setVisibility(View.GONE);

        String bestUrl = DouyinResponse.getBestVideoUrl(currentData);
        // With no address the button is disabled and relabelled, but no player is attached, and
        // the method returns before setting a click listener.
        if (bestUrl == null || bestUrl.isEmpty()) {
            holder.btnDownload.setEnabled(false);
            holder.btnDownload.setText("无视频地址");
            return;
        }

        holder.btnDownload.setText("下载视频");
        holder.btnDownload.setEnabled(true);

        // 播放器初始化
        if (exoPlayer == null) {
            exoPlayer = new ExoPlayer.Builder(context).build();
        }
        holder.playerView.setPlayer(exoPlayer);
        MediaItem mediaItem = MediaItem.fromUri(bestUrl);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        // prepare starts buffering, but playback waits until the user presses play.
        exoPlayer.setPlayWhenReady(false);

        holder.btnDownload.setOnClickListener(v -> {
            // The name is built at click time, so repeated taps give distinct files; bestUrl is
            // the value captured at bind time.
            String fileName = "douyin_video_" + System.currentTimeMillis() + ".mp4";
            DownloadUtil.downloadVideo(context, bestUrl, fileName, new DownloadUtil.DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    Toast.makeText(context, "视频已保存到\n" + path, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onError(String error) {
                    Toast.makeText(context, "下载失败: " + error, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    private void bindImages(ViewHolder holder, List<String> images) {
        holder.videoContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.VISIBLE);

        if (images == null || images.isEmpty()) {
            holder.rvImages.setVisibility(View.GONE);
            holder.btnDownload.setEnabled(false);
            return;
        }

        // A new thumbnail adapter is made on each bind; it keeps the images list itself, not a
        // copy.
        ImageGridAdapter adapter = new ImageGridAdapter(images);
        holder.rvImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvImages.setAdapter(adapter);
        holder.rvImages.setVisibility(View.VISIBLE);

        holder.btnDownload.setText("下载全部图片");
        holder.btnDownload.setEnabled(true);
        holder.btnDownload.setOnClickListener(v -> {
            for (int i = 0; i < images.size(); i++) {
                String imgUrl = images.get(i);
                // The loop can queue several files in the same millisecond, so the index keeps
                // names apart: three images clicked at time T become douyin_img_T_0.jpg,
                // douyin_img_T_1.jpg and douyin_img_T_2.jpg.
                String fileName = "douyin_img_" + System.currentTimeMillis() + "_" + i + ".jpg";
                int index = i;
                DownloadUtil.downloadImage(context, imgUrl, fileName, new DownloadUtil.DownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // DownloadUtil reports right after queuing, so this toast appears once the
                        // last item is queued; if that item fails, only the failure toast shows.
                        if (index == images.size() - 1) {
                            Toast.makeText(context, "图集已保存到\n" + path, Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onError(String error) {
                        // Shown once per failed item, so several failures give several toasts.
                        Toast.makeText(context, "部分图片下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void bindLive(ViewHolder holder, List<DouyinResponse.LivePhoto> livePhotos) {
        holder.videoContainer.setVisibility(View.GONE);
        holder.imagesContainer.setVisibility(View.VISIBLE);

        if (livePhotos == null || livePhotos.isEmpty()) {
            holder.rvImages.setVisibility(View.GONE);
            holder.btnDownload.setEnabled(false);
            return;
        }

        // 收集所有 live 图片地址
        List<String> liveImages = new ArrayList<>();
        for (DouyinResponse.LivePhoto lp : livePhotos) {
            liveImages.add(lp.getImage());
        }

        ImageGridAdapter adapter = new ImageGridAdapter(liveImages);
        holder.rvImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvImages.setAdapter(adapter);
        holder.rvImages.setVisibility(View.VISIBLE);

        holder.btnDownload.setText("下载全部实况视频");
        holder.btnDownload.setEnabled(true);
        holder.btnDownload.setOnClickListener(v -> {
            // A first pass finds the last entry that has a clip, so the success toast fires once.
            // With no clips lastIndex stays -1: nothing is queued and no toast appears.
            int lastClip = -1;
            for (int i = 0; i < livePhotos.size(); i++) {
                String clip = livePhotos.get(i).getVideo();
                if (clip != null && !clip.isEmpty()) lastClip = i;
            }
            // Copied into an effectively final local so the callbacks below can capture it.
            int lastIndex = lastClip;
            for (int i = 0; i < livePhotos.size(); i++) {
                DouyinResponse.LivePhoto lp = livePhotos.get(i);
                String videoUrl = lp.getVideo();
                // Entries without a clip are skipped, but i still counts them. File names
                // therefore keep the original position, and the final toast follows the last
                // entry that has a clip.
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    String fileName = "douyin_live_video_" + System.currentTimeMillis() + "_" + i + ".mp4";
                    int index = i;
                    DownloadUtil.downloadVideo(context, videoUrl, fileName, new DownloadUtil.DownloadCallback() {
                        @Override
                        public void onSuccess(String path) {
                            if (index == lastIndex) {
                                Toast.makeText(context, "所有实况视频已保存到\n" + path, Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onError(String error) {
                            Toast.makeText(context, "部分视频下载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Makes the same choice as DouyinResponse.getBestVideoUrl: the main url when it is non-empty,
     * else the backup with the greatest height, with ties keeping the earlier entry; null when
     * neither source gives an address.
     */
    private String getBestVideoUrl(DouyinResponse.Data data) {
        String mainUrl = data.getUrl();
        if (mainUrl != null && !mainUrl.isEmpty()) {
            return mainUrl;
        }
        List<DouyinResponse.VideoBackup> backups = data.getVideoBackup();
        if (backups != null && !backups.isEmpty()) {
            DouyinResponse.VideoBackup best = backups.get(0);
            for (DouyinResponse.VideoBackup vb : backups) {
                if (vb.getHeight() > best.getHeight()) {
                    best = vb;
                }
            }
            return best.getUrl();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // At most one row: the whole post is a single item.
        return currentData == null ? 0 : 1;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Frees the player when the list is torn down; a later video bind builds a new one.
        releasePlayer();
    }

    /**
     * Looks up the item_result views once per holder; the bindings switch between videoContainer
     * and imagesContainer by visibility.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout videoContainer;
        PlayerView playerView;
        LinearLayout imagesContainer;
        RecyclerView rvImages;
        TextView tvUser;
        Button btnDownload;

        ViewHolder(View itemView) {
            super(itemView);
            videoContainer = itemView.findViewById(R.id.video_container);
            playerView = itemView.findViewById(R.id.player_view);
            imagesContainer = itemView.findViewById(R.id.images_container);
            rvImages = itemView.findViewById(R.id.rv_images);
            tvUser = itemView.findViewById(R.id.tv_user);
            btnDownload = itemView.findViewById(R.id.btn_download);
        }
    }

    /**
     * Inner, non-static class that only renders thumbnails; it holds no download logic.
     */
    class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
        private List<String> urls;

        ImageGridAdapter(List<String> urls) {
            this.urls = urls;
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_small, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
            // Glide loads the address at this position of the list given to the constructor into
            // the small image view.
            Glide.with(holder.itemView.getContext())
                    .load(urls.get(position))
                    .into(holder.ivImage);
        }

        @Override
        public int getItemCount() {
            return urls.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView ivImage;
            ImageViewHolder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
