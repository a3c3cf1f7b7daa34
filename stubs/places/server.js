// Stand-in for the Google Places web service (nearby search and details), which can't be reached
// here: it answers from places.json, by distance from the given location and by type.
const http = require('http');
const fs = require('fs');
const path = require('path');

const places = JSON.parse(fs.readFileSync(path.join(__dirname, 'places.json'), 'utf8'));
const port = Number(process.env.PLACES_PORT || 1338);

// metres between two points (haversine)
function distance(lat1, lng1, lat2, lng2) {
  const rad = (d) => (d * Math.PI) / 180;
  const a = Math.sin(rad(lat2 - lat1) / 2) ** 2
    + Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.sin(rad(lng2 - lng1) / 2) ** 2;
  return 2 * 6371000 * Math.asin(Math.sqrt(a));
}

function summary(p) {
  return { id: p.id, name: p.name, reference: p.reference, vicinity: p.vicinity, types: p.types,
    geometry: { location: { lat: p.lat, lng: p.lng } } };
}

function nearby(q) {
  const [lat, lng] = (q.get('location') || '').split(',').map(Number);
  if (Number.isNaN(lat) || Number.isNaN(lng) || lng === undefined) return { status: 'INVALID_REQUEST', results: [] };
  const radius = Number(q.get('radius') || 50000);
  const types = q.get('types') ? q.get('types').split('|') : null;
  const results = places
    .filter((p) => !types || p.types.some((t) => types.includes(t)))
    .map((p) => ({ p, d: distance(lat, lng, p.lat, p.lng) }))
    .filter(({ d }) => d <= radius)
    .sort((a, b) => a.d - b.d)
    .map(({ p }) => summary(p));
  return { status: results.length ? 'OK' : 'ZERO_RESULTS', results };
}

function details(q) {
  const p = places.find((x) => x.reference === q.get('reference'));
  if (!p) return { status: 'NOT_FOUND' };
  return { status: 'OK', result: { ...summary(p), formatted_address: p.formatted_address,
    formatted_phone_number: p.formatted_phone_number } };
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  let body;
  if (url.pathname.endsWith('/nearbysearch/json')) body = nearby(url.searchParams);
  else if (url.pathname.endsWith('/details/json')) body = details(url.searchParams);
  res.writeHead(body ? 200 : 404, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body || { status: 'INVALID_REQUEST' }));
}).listen(port, '127.0.0.1');
