/*
 * Main screen: the user pastes shared text, the first web link in it is extracted and sent to
 * ApiService, and the parsed post goes to ResultAdapter for display as a single-row list. The
 * parse button is disabled while a request runs and re-enabled in both callbacks, so this screen
 * only sends one request at a time.
 */
package com.brinonor.douyinyin;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

    private EditText etLink;
    private Button btnParse;
    private TextView tvStatus;
    private RecyclerView rvResult;

    private ApiService apiService;
    private ResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        etLink = findViewById(R.id.et_link);
        btnParse = findViewById(R.id.btn_parse);
        tvStatus = findViewById(R.id.tv_status);
        rvResult = findViewById(R.id.rv_result);

        apiService = new ApiService();
        resultAdapter = new ResultAdapter();

        rvResult.setLayoutManager(new LinearLayoutManager(this));
        rvResult.setAdapter(resultAdapter);

        btnParse.setOnClickListener(v -> parseContent());
    }

    /**
     * Empty input, and text without a link, stop here with a toast and send no request.
     */
    private void parseContent() {
        String rawText = etLink.getText().toString().trim();
        if (rawText.isEmpty()) {
            Toast.makeText(this, "请输入链接", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = extractUrl(rawText);
        if (url == null) {
            Toast.makeText(this, "未能识别出有效的链接，请检查输入", Toast.LENGTH_SHORT).show();
            return;
        }

        tvStatus.setText("解析中...");
        btnParse.setEnabled(false);

        apiService.parseDouyin(url, new ApiService.ParseCallback<DouyinResponse>() {
            @Override
            public void onSuccess(DouyinResponse result) {
                // OkHttp runs ApiService's callback on a worker thread, so each branch moves to
                // the UI thread before touching views.
                runOnUiThread(() -> {
                    btnParse.setEnabled(true);
                    // Any other code, or a missing data block, shows msg and clears the list by
                    // passing null.
                    if (result.getCode() == 200 && result.getData() != null) {
                        tvStatus.setText("解析成功");
                        resultAdapter.setData(result.getData(), MainActivity.this);
                    } else {
                        tvStatus.setText("解析失败: " + result.getMsg());
                        resultAdapter.setData(null, MainActivity.this);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                runOnUiThread(() -> {
                    btnParse.setEnabled(true);
                    tvStatus.setText(errorMsg);
                    Toast.makeText(MainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    resultAdapter.setData(null, MainActivity.this);
                });
            }
        });
    }

    // 从文本中提取第一个 HTTP/HTTPS 链接
    private String extractUrl(String text) {
        // The character class holds no whitespace or non-ASCII characters, so the match ends at
        // the first space or Chinese character after the link. find() returns only the first link
        // when the text holds several.
        if (text == null || text.isEmpty()) return null;
        String urlPattern = "(https?://[\\w\\-._~:/?#\\[\\]@!$&'()*+,;=]+)";
        Pattern pattern = Pattern.compile(urlPattern);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
}
