// Stand-in for the company's HTTP backend: the small static pages it serves (outcall H5 page,
// user agreement, privacy policy, download page, 404) (stubs/, not the real server).
package stubs.backend;

final class Pages {
    private Pages() {}

    /** Loaded in the app's WebView; the app's JS bridge object is named vcall. */
    static final String OUTCALL = """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>外呼</title></head>
            <body>
            <h3>外呼</h3>
            <p><label>号码 <input id="num" type="tel" placeholder="请输入电话号码"></label></p>
            <p><label>联系人ID(可选) <input id="contact" placeholder="可不填"></label></p>
            <p><button id="call" type="button" onclick="dial()">拨打</button></p>
            <div id="result"></div>
            <script>
            function dial() {
              var num = document.getElementById('num').value.trim();
              var contact = document.getElementById('contact').value.trim();
              var result = document.getElementById('result');
              if (!num) { result.textContent = '请输入号码'; return; }
              if (typeof vcall === 'undefined') { result.textContent = '当前环境不支持拨打'; return; }
              result.textContent = '正在拨打 ' + num;
              vcall.makeCall(JSON.stringify({called: num, xContactId: contact}));
            }
            function callBack(json) {
              var text = typeof json === 'string' ? json : JSON.stringify(json);
              document.getElementById('result').textContent = '通话结束: ' + String(text).trim();
            }
            </script>
            </body>
            </html>
            """;

    static final String AGREEMENT = """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>用户协议</title></head>
            <body>
            <h3>用户协议</h3>
            <p>欢迎使用本外呼软件。使用本软件前,请仔细阅读本协议。您登录即表示同意本协议的全部内容。</p>
            <p>本软件仅供企业坐席在工作中拨打和接听电话使用,账号由企业统一分配,请妥善保管账号和密码,不得转借他人。</p>
            <p>您应遵守国家法律法规,不得利用本软件拨打骚扰电话或从事其他违法活动。违反本协议的,企业有权停用您的账号。</p>
            </body>
            </html>
            """;

    static final String PRIVACY = """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>隐私政策</title></head>
            <body>
            <h3>隐私政策</h3>
            <p>我们重视您的个人信息保护。为提供通话服务,本软件会使用麦克风权限,并收集设备序列号用于识别登录设备。</p>
            <p>为排查通话问题,本软件会记录并上传运行日志,日志仅用于改进服务,不会用于其他用途。</p>
            <p>我们不会向第三方出售您的个人信息。如对本政策有疑问,请联系您所在企业的管理员。</p>
            </body>
            </html>
            """;

    /** {versionName} is filled in when served. */
    static final String DOWNLOAD = """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1">
            <title>下载</title></head>
            <body>
            <h3>应用下载</h3>
            <p>这是外呼软件的下载页面。</p>
            <p>最新版本: {versionName}</p>
            </body>
            </html>
            """;

    static final String NOT_FOUND = """
            <!DOCTYPE html>
            <html lang="zh-CN">
            <head><meta charset="utf-8"><title>页面不存在</title></head>
            <body><h3>页面不存在</h3><p>您访问的页面不存在。</p></body>
            </html>
            """;
}
