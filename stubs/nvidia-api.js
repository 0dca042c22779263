// Plain stand-in for the NVIDIA AI endpoints the app calls (chat completions and SDXL), which can't
// be reached here. No packages: `node stubs/nvidia-api.js [port]` listens on 127.0.0.1 (default
// 8089). Chat replies follow the schema the system prompt asks for, with numbers derived from the
// images sent; the SDXL reply hands back the image it was sent (no renderer is rebuilt).
const http = require('http');

// FNV-1a over the bytes, seeded with a key, so each score differs per image and per key.
function hash(bytes, key) {
  let h = 0x811c9dc5;
  for (const b of Buffer.concat([Buffer.from(key), bytes])) h = Math.imul(h ^ b, 0x01000193) >>> 0;
  return h;
}

const score = (bytes, key) => (10 + (hash(bytes, key) % 91)) / 10;

function chat(body) {
  const system = body.messages.find((m) => m.role === 'system').content;
  const user = body.messages.find((m) => m.role === 'user').content;
  const images = user.filter((p) => p.type === 'image_url')
    .map((p) => Buffer.from(p.image_url.url.replace(/^data:[^,]*,/, ''), 'base64'));
  const bytes = Buffer.concat(images);
  const schema = system.slice(system.indexOf('{'));
  const id = hash(bytes, 'id').toString(16);
  let content;
  if (schema.includes('suitabilityScore')) {
    const style = (system.match(/evaluate the "([^"]*)"/) || [])[1] || 'this';
    const shapes = ['Oval', 'Round', 'Square', 'Heart', 'Diamond', 'Oblong'];
    const suitability = score(bytes, style);
    content = {
      suitabilityScore: suitability,
      faceShape: shapes[hash(bytes, 'shape') % shapes.length],
      verdict: `${style} ${suitability >= 5.5 ? 'suits' : 'does not suit'} this face (image ${id}).`,
      stylingTips: [`Keep the ${style} shorter at the sides.`, `Style the ${style} with a light matte product.`],
    };
  } else {
    // The score keys and advice sections are the ones the prompt's schema lists.
    content = { adviceMap: {} };
    for (const [, key] of schema.matchAll(/"(\w+Score)": <float/g)) content[key] = score(bytes, key);
    for (const [, section, ask] of schema.matchAll(/"([^"]+)": \[<([^>]*)>\]/g)) {
      content.adviceMap[section] = [`${ask} (image ${id}, ${section.toLowerCase()} ${score(bytes, section)}/10)`];
    }
  }
  return { choices: [{ index: 0, message: { role: 'assistant', content: JSON.stringify(content) } }] };
}

const routes = {
  '/v1/chat/completions': chat,
  '/v1/genai/stabilityai/sdxl': (body) => ({ artifacts: [{ base64: body.image }] }),
};

const port = Number(process.argv[2] || 8089);
http.createServer((req, res) => {
  let data = '';
  req.on('data', (chunk) => { data += chunk; });
  req.on('end', () => {
    const reply = (code, obj) => {
      res.writeHead(code, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(obj));
    };
    const route = routes[req.url];
    if (!route || req.method !== 'POST') return reply(404, { error: 'not found' });
    if (!/^Bearer \S+/.test(req.headers.authorization || '')) return reply(401, { error: 'unauthorized' });
    try {
      reply(200, route(JSON.parse(data)));
    } catch (e) {
      reply(400, { error: String(e.message) });
    }
  });
}).listen(port, '127.0.0.1', () => console.log(`nvidia-api stand-in on http://127.0.0.1:${port}`));
