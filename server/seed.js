// Puts the data the app's store needs on the Parse server, once: the Listing object with its
// store_listing file, and a Kriya_Content row with its zip file for each kriya sold.
const fs = require('fs');
const path = require('path');

const server = process.env.SERVER_URL || 'http://127.0.0.1:1337/parse';
const headers = {
  'X-Parse-Application-Id': 'YOUR_PARSE_APPLICATION_ID',
  'X-Parse-Master-Key': process.env.MASTER_KEY || 'privotor-master-key',
};

async function call(method, url, body, type = 'application/json') {
  const res = await fetch(server + url, { method, headers: { ...headers, 'Content-Type': type }, body });
  if (!res.ok) throw new Error(`${method} ${url}: ${res.status} ${await res.text()}`);
  return res.json();
}

async function main() {
  const listings = await call('GET', '/classes/Listing?limit=1');
  if (listings.results.length === 0) {
    const data = fs.readFileSync(path.join(__dirname, 'seed', 'store_listing.json'));
    const file = await call('POST', '/files/store_listing.json', data);
    await call('POST', '/classes/Listing', JSON.stringify({ store_listing: { __type: 'File', name: file.name } }));
  }
  const kriyas = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed', 'kriya_content.json'), 'utf8'));
  for (const { file: zip, ...kriya } of kriyas) {
    const where = encodeURIComponent(JSON.stringify({ google_sku: kriya.google_sku }));
    const found = await call('GET', `/classes/Kriya_Content?limit=1&where=${where}`);
    if (found.results.length === 0) {
      const file = await call('POST', `/files/${zip}`, fs.readFileSync(path.join(__dirname, 'seed', zip)), 'application/zip');
      await call('POST', '/classes/Kriya_Content', JSON.stringify({ ...kriya, file_name: { __type: 'File', name: file.name } }));
    }
  }
}

main().catch((e) => {
  console.error(e);
  process.exit(1);
});
