// Page side of the native bridge (window.YDKBridge, answers through ydk._dispatch) and helpers of the wenda pages.
var ydk = {n: 0, cbs: {}, on: {},
  call: function (h, d, cb) {
    var id = 'cb_' + (++ydk.n);
    ydk.cbs[id] = cb;
    YDKBridge.send(JSON.stringify({handlerName: h, callbackId: id, data: d || {}}));
  },
  _dispatch: function (m) {
    if (m.responseId) {
      var cb = ydk.cbs[m.responseId];
      delete ydk.cbs[m.responseId];
      if (cb) cb(m.responseData);
    } else if (ydk.on[m.handlerName]) {
      ydk.on[m.handlerName](m.data);
    }
  }
};

var wenda = {
  API: 'http://qa.community.example/wenda/api/',
  // GET through the native ajax handler; cb gets the parsed body when its error is 0.
  get: function (url, data, cb) {
    ydk.call('ajax', {url: url, type: 'GET', data: data, async: true}, function (r) {
      var o = null;
      try { o = r.code == 1000 ? JSON.parse(r.data) : null; } catch (e) {}
      if (o && o.error == 0) cb(o); else ydk.call('toast', {issue: '加载失败，请稍后重试', duration: 0});
    });
  },
  param: function (name) {
    var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
  },
  esc: function (s) {
    var d = document.createElement('div');
    d.textContent = s == null ? '' : String(s);
    return d.innerHTML;
  },
  time: function (ms) {
    return ms ? new Date(ms).toLocaleDateString() : '';
  },
  // Server HTML keeps only text, <br>, <img src> and <audio src data-length> (shown as a play button).
  rich: function (html) {
    var out = document.createElement('div');
    var walk = function (from, to) {
      for (var n = from.firstChild; n; n = n.nextSibling) {
        if (n.nodeType == 3) {
          to.appendChild(document.createTextNode(n.nodeValue));
        } else if (n.nodeType == 1 && n.tagName == 'BR') {
          to.appendChild(document.createElement('br'));
        } else if (n.nodeType == 1 && n.tagName == 'IMG') {
          var img = document.createElement('img');
          img.src = n.getAttribute('src');
          to.appendChild(img);
        } else if (n.nodeType == 1) {
          if (n.tagName == 'AUDIO') {
            var b = document.createElement('button');
            b.className = 'voice';
            b.setAttribute('data-src', n.getAttribute('src'));
            b.textContent = '▶ ' + (n.getAttribute('data-length') || 0) + '"';
            to.appendChild(b);
          }
          walk(n, to);
        }
      }
    };
    walk(new DOMParser().parseFromString(html || '', 'text/html').body, out);
    return out;
  },
  // Rows of posts: title, author and reply count, each opening its post page.
  posts: function (list) {
    return list.map(function (p) {
      return '<a class="row" href="post_detail.html?id=' + encodeURIComponent(p.id) + '"><b>' + wenda.esc(p.title) +
        '</b><small>' + wenda.esc(p.author) + ' · ' + (p.replyCount || 0) + '条回复 · ' + wenda.time(p.time) + '</small></a>';
    }).join('') || '<p class="empty">还没有内容</p>';
  }
};
