// The app's Parse server: parse-server on PostgreSQL, files on disk, mail written to files.
const fs = require('fs');
const path = require('path');

const port = Number(process.env.PORT || 1337);
// kept beside the database on this machine, not in a checkout
const dataDir = process.env.DATA_DIR || '/var/lib/privotor';
// files/ of the files adapter and logs/ of the server go to the working folder
fs.mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require(path.join(__dirname, 'mail-adapter'));

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.MASTER_KEY || 'privotor-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://privotor:privotor@127.0.0.1:5432/privotor',
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'privotor' }),
  emailAdapter: new FileMailAdapter(path.join(dataDir, 'mail')),
  appName: 'Privotor',
  publicServerURL: `http://127.0.0.1:${port}/parse`,
  serverURL: `http://127.0.0.1:${port}/parse`,
  mountPath: '/parse',
  host: '127.0.0.1',
  port,
  allowClientClassCreation: true,
  verifyUserEmails: false,
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
