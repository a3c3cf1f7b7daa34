// The app's Parse server: parse-server on PostgreSQL, files on disk, mail written to files.
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('./mail-adapter');

const port = Number(process.env.PORT || 1337);
const dataDir = process.env.DATA_DIR || path.join(__dirname, 'data');
// the files adapter keeps its files under files/ of the working folder
require('fs').mkdirSync(dataDir, { recursive: true });
process.chdir(dataDir);

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.MASTER_KEY || 'privotor-master-key',
  databaseURI: process.env.DATABASE_URI || 'postgres://privotor:privotor@127.0.0.1:5432/privotor',
  filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'privotor' }),
  emailAdapter: new FileMailAdapter(path.join(dataDir, 'mail')),
  logsFolder: path.join(dataDir, 'logs'),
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
