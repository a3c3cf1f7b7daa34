// Mail delivery is an outside service: this adapter writes each mail to a file in one folder.
const fs = require('fs');
const path = require('path');

class FileMailAdapter {
  constructor(dir) {
    this.dir = dir;
    fs.mkdirSync(dir, { recursive: true });
  }

  sendMail({ to, subject, text }) {
    const file = path.join(this.dir, `${Date.now()}-${to}.txt`);
    fs.writeFileSync(file, `To: ${to}\nSubject: ${subject}\n\n${text}\n`);
    return Promise.resolve();
  }
}

module.exports = FileMailAdapter;
